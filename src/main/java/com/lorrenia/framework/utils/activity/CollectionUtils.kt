package com.lorrenia.framework.utils.activity

/**
 * Emptiness check that also accepts null, for collections that may not have loaded yet.
 */
object CollectionUtils {
    /**
     * True for null and for a collection with no elements.
     */
    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection == null || collection.isEmpty()
}
