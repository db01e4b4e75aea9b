/*
 * Routes a URL to an in-app screen through AppRouter, to an external app through an ACTION_VIEW
 * intent, or to a web page. handleUrl is the main path. It parses the URL, opens key_url
 * externally when outer=true, otherwise tries openInApp, and falls back to a web page for http
 * URLs. A successful in-app route records the promotion_id query value in object state.
 */
package com.lorrenia.framework.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.utils.activity.getQueryParamSafe
import com.lorrenia.framework.utils.activity.isContextAlive
import com.lorrenia.framework.utils.activity.parseUriOrNull

object UrlRouter {
    /**
     * Holds the last non-empty promotion_id from a URL that AppRouter.openRoute handled. It lasts
     * for the process lifetime and is written only by savePromotionId.
     */
    private var promotionId: String? = null

    @JvmStatic
    fun openUrlIfEnabled(context: Context?, url: String?): Boolean {
        return when {
            // Unlike openUrl, this checks the context first and returns false without routing when
            // the context is not alive.
            isContextAlive(context) -> handleUrl(context!!, url)
            else -> false
        }
    }

    @JvmStatic
    fun openUrl(context: Context, url: String?): Boolean {
        return this.handleUrl(context, url)
    }

    @JvmStatic
    fun openInApp(context: Context, url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> {
                // The route uses the normalized URL, but the promotion id is read from the
                // original one.
                var handled = AppRouter.openRoute(context, this.normalizeUrl(url))
                if (handled) {
                    this.savePromotionId(url)
                }
                if (!handled && url.startsWith("")) {
                    handled = true
                    AppRouter.openStarMaker(App.INSTANCE, this.normalizeUrl(url))
                }
                handled
            }
        }
    }

    @JvmStatic
    fun tryOpenInApp(context: Context, url: String?): Boolean {
        return this.openInApp(context, url)
    }

    @JvmStatic
    fun handleUrl(context: Context, url: String?): Boolean {
        return when {
            url.isNullOrEmpty() -> false
            else -> {
                // An unparseable URL returns false before any route is tried.
                val data = parseUriOrNull(url) ?: return false
                // outer=true 时交给系统按 key_url 打开
                if ("true" == getQueryParamSafe(data, "outer") && url.startsWith("")) {
                    val viewUrl = getQueryParamSafe(data, "key_url").orEmpty()
                    return when {
                        !TextUtils.isEmpty(viewUrl) -> this.startViewIntent(context, viewUrl)
                        else -> false
                    }
                }
                val handled = this.openInApp(context, url)
                when {
                    !handled -> when {
                        // A non-http URL that no in-app route took is reported as unhandled. An
                        // http or https URL opens in a web screen, where new=false picks
                        // openWebActivity and any other value, or none, picks openWebPage; both
                        // count as handled.
                        !url.startsWith("http") -> handled
                        else -> {
                            when (getQueryParamSafe(data, "new")) {
                                "false" -> AppRouter.openWebActivity(context, url)
                                else    -> AppRouter.openWebPage(context, url)
                            }

                            true
                        }
                    }
                    else -> handled
                }

            }
        }
    }

    @JvmStatic
    fun isSchemeSupported(uri: Uri?): Boolean {
        val schemes = arrayOf<String>().asList()
        return schemes.contains(uri?.scheme)
    }

    private fun savePromotionId(param: String) {
        getQueryParamSafe(parseUriOrNull(param), "promotion_id").apply {
            if (!this.isNullOrEmpty()) {
                this@UrlRouter.promotionId = this
            }
        }
    }

    private fun normalizeUrl(url: String): String {
        val uri = parseUriOrNull(url)
        return when (uri) {
            null -> ""
            else -> {
                val host: String? = uri.getHost()
                "host = $host"
                if (!TextUtils.isEmpty(host)) {
                    host?.let {
                        when {
                            it.contains("go.sample.example") -> {
                                return url.replace("go.sample.example/", "")
                            }
                        }
                    }
                }
                return url
            }
        }
    }

    /**
     * Returns true only when startActivity returns without throwing. Any exception, such as no app
     * handling the URI, is printed and gives false.
     */
    private fun startViewIntent(context: Context, url: String): Boolean {
        return when {
            TextUtils.isEmpty(url) -> false
            else -> {
                return try {
                    val uri = Uri.parse(url)
                    context.startActivity(Intent(Intent.ACTION_VIEW, uri))
                    true
                } catch (e: Exception) {
                    e.printStackTrace()
                    false
                }
            }
        }
    }


}
