package com.lorrenia.framework.utils.activity

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/**
 * A null context is not alive. A context that wraps no Activity, such as the application context,
 * counts as alive.
 */
fun isContextAlive(context: Context?): Boolean {
    if (context == null) return false
    val activity = findActivity(context)
    return if (activity != null) isActivityAlive(activity) else true
}

/**
 * Walks down the ContextWrapper chain until it reaches an Activity or a context that is not a
 * wrapper.
 */
private fun findActivity(context: Context): Activity? {
    var ctx: Context = context
    while (true) {
        when (ctx) {
            is Activity -> return ctx
            is ContextWrapper -> ctx = ctx.baseContext
            else -> return null
        }
    }
}

// A null activity counts as alive; only a finishing or destroyed one does not.
fun isActivityAlive(activity: Activity?): Boolean = !(activity != null && (activity.isFinishing || activity.isDestroyed))
