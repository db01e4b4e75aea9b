package com.lorrenia.framework.utils.activity

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@Suppress("UNCHECKED_CAST")
internal class LazyProperty<T, V>(private val initializer: (T, KProperty<*>) -> V) :
    ReadOnlyProperty<T, V> {
    /**
     * A private sentinel marks "not yet computed", so a null result is cached too.
     */
    private object UninitializedValue

    private var value: Any? = UninitializedValue

    override fun getValue(thisRef: T, property: KProperty<*>): V {
        // The initializer runs once per delegate instance, and later reads return the stored
        // value.
        if (value == UninitializedValue) {
            value = initializer(thisRef, property)
        }
        return value as V
    }
}
