/*
 * Records each component given to register, after the base adapter registers it, so that
 * findComponent can return the first one whose runtime class equals the given class exactly (not a
 * subclass), or null.
 */
package com.lorrenia.starmaker.view

import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.d

class ComponentAdapter : LegoAdapter() {

    private var components = mutableListOf<d<*, *>>()

    override fun register(component: d<*, *>) {
        super.register(component)
        components.add(component)
    }

    fun findComponent(clazz: Class<*>): d<RecyclerView.ViewHolder, Any>? {
        return components.firstOrNull {
            it.javaClass == clazz
        } as? d<RecyclerView.ViewHolder, Any>?
    }
}
