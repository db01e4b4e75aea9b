package com.lorrenia.framework.router

interface ModuleProvider : UriHandler {
    fun getModuleName(): String
    fun onRegister()
}
