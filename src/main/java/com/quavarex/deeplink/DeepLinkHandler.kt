package com.quavarex.deeplink

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.util.regex.Pattern

/**
 * Matches links against the registered routes and opens the route's activity.
 *
 * A route's url is a pattern for the link's host and path, read as "/host/path"
 * ("starmaker://profileinfo/?userId=1" is matched as "/profileinfo/"). A route with a redirectUrl
 * sends the match on to that path; the routes in its history are nested under it and are tried on
 * the rest of the path.
 */
object DeepLinkHandler {

    private val routes = ArrayList<DeepLinkRequest>()

    /** Registering the same route again keeps its first place. */
    @JvmStatic
    fun register(route: DeepLinkRequest) {
        if (!routes.contains(route)) {
            routes.add(route)
        }
    }

    /**
     * Gives the route the url leads to (null when none does) and the request for the url, aimed
     * at that route's activity.
     */
    @JvmStatic
    fun parse(url: String): Pair<DeepLinkRequest?, DeepLinkRequest> {
        val request = DeepLinkRequest(url)
        val route = request.uri?.let { uri -> match(routes, (uri.rawAuthority?.let { "/$it" } ?: "") + (uri.rawPath ?: "")) }
        request.targetActivity = route?.targetActivity
        return Pair(route, request)
    }

    private fun match(candidates: List<DeepLinkRequest>, path: String): DeepLinkRequest? {
        for (route in candidates) {
            val matcher = Pattern.compile(route.url ?: continue).matcher(path)
            if (!matcher.lookingAt()) {
                continue
            }
            match(route.history, path.substring(matcher.end()))?.let { return it }
            route.redirectUrl?.let { return match(routes, it) }
            if (route.targetActivity != null) {
                return route
            }
        }
        return null
    }

    /**
     * Starts the activity of the route the url leads to, with the url's query parameters and
     * maps as string extras and the whole url as "key_full_url". False when no route matches.
     */
    @JvmStatic
    fun navigate(context: Context, url: String, flags: Int?, maps: Map<String, String>?): Boolean {
        val target = parse(url).second.targetActivity ?: return false
        val intent = Intent(context, target)
        if (url.contains("?")) {
            UrlParser.parseQuery(url).forEach { (key, value) -> intent.putExtra(key, value) }
        }
        maps?.forEach { (key, value) -> intent.putExtra(key, value) }
        intent.putExtra("key_full_url", url)
        flags?.let { intent.addFlags(it) }
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }

    /** As navigate, adding intentFlag (the link's "intent_flag") to the intent's flags. */
    @JvmStatic
    fun navigateWithFlag(context: Context, url: String, intentFlag: Int, flags: Int?, maps: Map<String, String>?): Boolean {
        return navigate(context, url, (flags ?: 0) or intentFlag, maps)
    }
}
