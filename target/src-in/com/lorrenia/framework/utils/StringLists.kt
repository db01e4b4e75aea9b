package com.lorrenia.framework.utils

object StringLists {
    private val shortArray = arrayOf("", "", "", "", "", "", "", "")
    private val longArray = arrayOf("", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
    private val pairArray = arrayOf("", "")

    @JvmStatic
    fun combine(): List<String> {
        val first = longArray.asList()
        val last = pairArray.asList()
        val result = ArrayList<String>(first.size + last.size)
        result.addAll(first)
        result.addAll(last)
        return result
    }
}
