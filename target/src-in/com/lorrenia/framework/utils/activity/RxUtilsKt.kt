package com.lorrenia.framework.utils.activity

fun <T> io.reactivex.i<T>?.subscribeSilently() {
    // A null receiver is skipped. Both consumers passed here do nothing with what they receive.
    this?.a(NoOpConsumer, IgnoreErrorConsumer)
}
