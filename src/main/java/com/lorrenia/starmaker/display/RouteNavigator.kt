/*
 * Tracks an enabled flag per DeepLinkRequest and opens URLs through DeepLinkHandler.
 * setRouteEnabled stores the flag for a request and every request in its history, then registers
 * it. In openRoute an enabled match becomes a Runnable in RouteJumpActivity.pendingAction before
 * that activity starts, while any other URL is navigated to at once from the caller's context.
 */
package com.lorrenia.starmaker.display

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavarex.deeplink.DeepLinkHandler
import com.quavarex.deeplink.DeepLinkRequest
import com.lorrenia.framework.App
import com.lorrenia.starmaker.activity.RouteJumpActivity

object RouteNavigator {

    /**
     * DeepLinkRequest -> Enabled
     */
    private val routeStates = HashMap<DeepLinkRequest, Boolean>()

    @JvmStatic
    fun setRouteEnabled(routeTable: DeepLinkRequest, enabled: Boolean) {
        routeStates[routeTable] = enabled
        // History entries get the same flag as the request itself.
        routeTable.history?.forEach {
            routeStates[it] = enabled
        }
        DeepLinkHandler.register(routeTable)
    }

    @JvmStatic
    fun openRoute(context: Context, url: String, flags: Int?, maps: Map<String, String>?): Boolean {
        val matchResult = DeepLinkHandler.parse(url)
        // A non-numeric "intent_flag" is treated as 0. 0 means no explicit flag.
        val intentFlag = Uri.parse(url)?.getQueryParameter("intent_flag")?.toIntOrNull() ?: 0
        // A request never passed to setRouteEnabled is absent from the map and counts as disabled.
        if(matchResult?.first != null && routeStates[matchResult.first] == true) {
            RouteJumpActivity.pendingAction = Runnable {
                if (intentFlag != 0) {
                    DeepLinkHandler.navigateWithFlag(App.INSTANCE, url, intentFlag, flags, maps)
                } else {
                    DeepLinkHandler.navigate(App.INSTANCE, url, flags, maps)
                }
            }
            val intent = Intent(context, RouteJumpActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            if (intentFlag != 0) {
                DeepLinkHandler.navigateWithFlag(context, url, intentFlag, flags, maps)
            } else {
                DeepLinkHandler.navigate(context, url, flags, maps)
            }
        }
        // True whenever parse found a request, whether or not the route was enabled; false when
        // parse returned null or no request.
        return matchResult?.let { it.first != null } ?: false
    }
}
