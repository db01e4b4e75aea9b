/*
 * Subscribes to a nullable Observable and ignores its items and errors; a null receiver does
 * nothing.
 */
package com.lorrenia.framework.utils.activity

fun <T> io.reactivex.Observable<T>?.subscribeSilently() {
    this?.subscribe(NoOpConsumer, IgnoreErrorConsumer)
}
