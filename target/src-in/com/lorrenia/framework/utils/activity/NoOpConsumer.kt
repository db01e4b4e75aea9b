package com.lorrenia.framework.utils.activity

import io.reactivex.functions.Consumer

internal object NoOpConsumer : Consumer<Any?> {
    /**
     * Every value is discarded.
     */
    override fun accept(any: Any?) {
        // do nothing
    }
}
