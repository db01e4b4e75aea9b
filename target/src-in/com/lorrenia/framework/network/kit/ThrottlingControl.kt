package com.lorrenia.framework.network.kit

object ThrottlingControl {
    val enable by lazy(ThrottlingEnableInitializer)
    val outCount by lazy(ThrottlingOutCountInitializer)
    val enterCount by lazy(ThrottlingEnterCountInitializer)
    private val expired by lazy(ThrottlingExpiredInitializer)

    @JvmStatic
    fun getExpiredTime(): Long = expired

}
