package com.lorrenia.framework.utils.activity

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    /**
     * Every Throwable is dropped without logging or rethrowing.
     */
    override fun accept(it: Throwable) {
        // do nothing
    }
}
