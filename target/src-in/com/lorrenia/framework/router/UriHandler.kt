package com.lorrenia.framework.router

import android.net.Uri

interface UriHandler {
    fun handle(uri: Uri, vararg params: Any?): Any?
}
