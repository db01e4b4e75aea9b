package com.lorrenia.starmaker.ui.playlist

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an Rx Consumer
class FunctionConsumer<T>(private val mapper: (T) -> Unit) : Consumer<T> {
    /**
     * Any exception thrown by mapper propagates out of accept.
     */
    override fun accept(t: T) {
        mapper(t)
    }

}
