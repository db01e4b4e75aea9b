package com.lorrenia.framework.network.kit

/**
 * Predicate that tests an error code together with an optional, possibly null message.
 */
interface ErrorCodeFilter {
    fun matches(errorCode: Int, message: String?): Boolean
}
