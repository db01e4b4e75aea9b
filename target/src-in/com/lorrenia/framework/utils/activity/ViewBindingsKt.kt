package com.lorrenia.framework.utils.activity

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = bindViewProperty(id, ViewFinder)

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = bindViewProperty(id, ActivityViewFinder)

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = bindViewProperty(id, DialogViewFinder)

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = bindViewProperty(id, FragmentViewFinder)

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindViewProperty(id, ViewHolderViewFinder)

/**
 * The view is looked up on first read. A missing id throws with the property name, and a failed
 * lookup is not cached, so a later read looks it up again.
 */
@Suppress("UNCHECKED_CAST")
private fun <T, V : View> bindViewProperty(id: Int, finder: T.(Int) -> View?): LazyProperty<T, V> =
    LazyProperty(InitLambda@{ thisRef: T, property: KProperty<*> ->
        val view = finder(thisRef, id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
        // The cast is unchecked, so a wrong view type surfaces as a ClassCastException where the
        // caller uses the value.
        return@InitLambda view as V
    })
