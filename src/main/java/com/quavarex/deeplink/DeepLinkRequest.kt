/*
 * Holds one deep-link navigation request: its url and parsed URI, an optional redirect, a target
 * activity, a callback and a history of earlier requests.
 */
package com.quavarex.deeplink

import android.app.Activity

import java.net.URI

import java.util.LinkedList

class DeepLinkRequest {

    var url: String? = null
        private set(url) {
            field = url
            val current = this.url
            // A null url leaves uri as it was. An unparsable url sets uri to null, because
            // parseUri returns null on failure.
            if (current != null) {
                uri = UrlParser.Companion.parseUri(current)
            }

        }
    var uri: URI? = null

    var redirectUrl: String? = null

    var history: MutableList<DeepLinkRequest> = LinkedList()

    var targetActivity: Class<out Activity>? = null

    var callback: Runnable? = null

    constructor() {}

    constructor(url: String) {
        this.url = url
    }

    constructor(url: String, redirectUrl: String) {
        this.url = url
        this.redirectUrl = redirectUrl
    }

    constructor(url: String, component: Class<out Activity>) {
        this.url = url
        targetActivity = component
    }
}
