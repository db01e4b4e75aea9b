/*
 * Hosts a WebView that shows the page named by the fragment's "url" argument and connects it to
 * the app. Each navigation first goes through handleUrl, which may hand the link to another app or
 * an in-app screen and then returns true so the WebView skips it. A page's query string can also
 * set the toolbar's visibility, color and title through parseUrlConfig. Pages call native code
 * through JsBridge, which finds a handler in jsHandlers and replies through
 * window.stBridge.callback. PageClient and ChromeClient feed load timings to analytics and drive
 * the dialogs and progress bar, while login events reset the cookies and reload the page.
 */
package com.lorrenia.starmaker.web

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.horadrim.android.ftl.R
import com.tencent.bugly.crashreport.BuglyLog
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.parseUriOrNull
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.model.LoginCancelEvent
import com.lorrenia.starmaker.user.model.LoginEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import org.json.JSONObject

class WebViewFragment : BaseFragment() {

    /**
     * Read once from the "url" argument in onViewCreated; later navigations do not update it.
     */
    private var url: String? = null
    private var webSettings: WebSettings? = null
    /**
     * Read only by the request-code-2 branch of onActivityResult, as a file path turned into a Uri
     * for the file chooser.
     */
    private var pendingUrl: String? = null
    /**
     * Set by onShowFileChooser and answered once in onActivityResult, then cleared, so a later
     * chooser never reuses a stale callback.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    var webView: WebView? = null
    @JvmField var loadingView: STLoadingView? = null
    var progressBar: ProgressBar? = null
    /**
     * Maps a bridge method name to its handler; JsBridge.execute looks names up here, and
     * registering the same name again replaces the earlier handler.
     */
    private val jsHandlers = HashMap<String, JsBridgeHandler>()
    /**
     * Keyed by url.hashCode(): onPageStarted stores the start time and reportPageLoad reads it to
     * work out the loading time.
     */
    private val pageLoadTimes = SparseArray<Long>()
    private val toolbarDelegate: Toolbar by bindView(R.id.rt)
    private val navigationContainerDelegate: FrameLayout by bindView(R.id.lk)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.c5, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SMBaseActivity).setToolbar(toolbarDelegate)
        toolbarDelegate.setNavigationOnClickListener { (activity as SMBaseActivity).finish() }
        toolbarDelegate.title = ""

        webView = view.findViewById(R.id.vz)
        loadingView = view.findViewById(R.id.kk)
        progressBar = view.findViewById(R.id.mm)
        url = arguments?.getString("url")
        webSettings = webView?.settings
        webView?.requestFocus()
        webSettings?.javaScriptEnabled = true
        // The interface is added before any page loads, so the first page can already call
        // stJsHandler.execute.
        webView?.addJavascriptInterface(JsBridge(), "stJsHandler")
        webSettings?.setSupportZoom(false)
        webSettings?.setBuiltInZoomControls(false)
        webSettings?.setDisplayZoomControls(false)
        webSettings?.setDomStorageEnabled(true)
        webSettings?.setLoadWithOverviewMode(true)
        webSettings?.setUseWideViewPort(true)
        webSettings?.setAllowFileAccess(true)
        webSettings?.defaultTextEncodingName = "utf-8"
        // Without a "url" argument the user agent keeps its default.
        url?.let { applyUserAgent(it) }
        // Both clients are installed before loadUrl, so the first page's start, progress and title
        // reach them.
        webView?.webViewClient = PageClient()
        webView?.webChromeClient = ChromeClient()
        WebBridgeRegistrar.registerHandlers(this)
        addDisposable(RxBus.getInstance().toObservable(LoginEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginConsumer()))
        addDisposable(RxBus.getInstance().toObservable(LoginCancelEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(LoginCancelConsumer()))

        try {
            // Applies the initial URL's query configuration before loading; any exception here or
            // in loadUrl is swallowed, leaving the page blank.
            parseUrlConfig(url ?: "")
            webView?.loadUrl(url)
        } catch (e: java.lang.Exception) {
        }

        setLoginCookies()
    }

    // Only the app's own pages get the app's user agent; all others get the default one
    private fun applyUserAgent(url: String) {
        val userAgent = if (!TextUtils.isEmpty(url) &&
                (url.contains("m.webapp.example") ||
                        url.contains("https://m-prev.webapp.example") ||
                        url.contains(".box.devsite.example") ||
                        url.contains("https://m-test.webapp.example") ||
                        url.contains("https://m-test-se.webapp.example/"))) AppUtils.getUserAgent() else null
        webSettings?.setUserAgentString(userAgent);
    }

    /**
     * Returns true when the URL was handed elsewhere, which tells the WebView not to load it
     * itself. The checks run in order: query configuration, SMS or the fixed tracking host, the
     * app scheme, in-app routing, and last an outer intent.
     */
    private fun handleUrl(url: String): Boolean {
        parseUrlConfig(url)
        if (url.contains("app.appsflyer.com") || handleSmsUrl(url)) {
            // Back to the default user agent, since the link leaves the app's own pages.
            webSettings?.setUserAgentString(null)
            return true
        }
        if (handleGojekUrl(url)) {
            return true
        }
        val result = UrlRouter.openInApp(App.INSTANCE, url)
        if (result) {
            return true
        }
        if (!result) {
            // The user agent is picked again for the new URL before it loads in the WebView.
            applyUserAgent(url)
            if (handleOuterIntent(url)) {
                return true
            }
        }
        return result
    }

    private fun handleOuterIntent(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        // The match runs on the percent-encoded form only, so for example
        // "...?next=a%3Fouter%3Dtrue" matches but a plain "outer=true" does not.
        if (url.toLowerCase().contains("outer%3dtrue")) { //不区分大小写包含outer=true的优先交给系统处理
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun handleSmsUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url))
            return false
        // The match is case-sensitive and covers both "sms:" and "smsto:"; if no activity takes
        // the intent, false lets the WebView handle the link.
        if (url.startsWith("sms", false)) {
            try {
                val uri = Uri.parse(url)
                val smsToIntent = Intent(Intent.ACTION_SENDTO, uri)
                startActivity(smsToIntent)
            } catch (e: Exception) {
                return false
            }
            return true
        }
        return false
    }

    private fun handleGojekUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }

        // Only this exact lowercase scheme prefix is opened with ACTION_VIEW; if no app handles
        // it, false returns the link to the WebView.
        if (url.startsWith("gojek:", false)) {
            try {
                val uri = Uri.parse(url)
                val smsToIntent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(smsToIntent)
            } catch (e: Exception) {
                return false
            }
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val key = requestCode.toString()
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 comes from onShowFileChooser; code 2 builds the Uri from pendingUrl.
            when (requestCode) {
                1 -> {
                    if (data != null) {
                        val uri = data.getData()
                        // the picked file goes back to the page's file input, which waits for it
                        fileChooserCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
                        fileChooserCallback = null
                    }
                }
                2 -> {
                        if (!TextUtils.isEmpty(pendingUrl)) {
                            val uri = FileUtils.getUriForPath(pendingUrl!!)
                            fileChooserCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
                            fileChooserCallback = null
                    }
                }
                else -> {
                    // Any other request code still answers the pending chooser with null before
                    // the base class handles the result.
                    fileChooserCallback?.onReceiveValue(null)
                    fileChooserCallback = null
                    super.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            // A cancelled or failed result answers null, because the page's file input stays
            // blocked until its callback receives a value.
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = null
        }
    }

    /**
     * Reads four optional query parameters. For example
     * "...?showNavigation=false&navigationColor=%23FF0000&title=Shop" hides the navigation
     * container, colors it red once it is shown and sets the title "Shop". Uri.getQueryParameter
     * throws on opaque URIs such as "sms:...", and the catch swallows that.
     */
    private fun parseUrlConfig(url: String) {
        try {
            val uri = Uri.parse(url)
            val showNavigation = uri.getQueryParameter("showNavigation")
            if (showNavigation != null) {
                // Only the exact value "true" shows the container; any other value, such as "1" or
                // "TRUE", hides it.
                dispatchToChildren("true" == showNavigation)
            }

            val navigationColor = uri.getQueryParameter("navigationColor")
            if (navigationColor != null) {
                setNavigationColor(navigationColor)
            }

            val navigationTextColor = uri.getQueryParameter("navigationTextColor")
            if (navigationTextColor != null) {
                setTitleTextColor2(navigationTextColor)
            }

            val title = uri.getQueryParameter("title")
            if (title != null) {
                setTitle2(title)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Returns true after stepping back in the WebView history and false after finishing the
     * activity, which also happens when the WebView is null.
     */
    fun goBackOrFinish(): Boolean {
        val webView = webView
        if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
        } else {
            activity?.finish()
            return false
        }
        return true
    }

    fun registerJsHandler(method: String, jsHandler: JsBridgeHandler) {
        jsHandlers[method] = jsHandler
    }

    fun setNavigationColor(color: String) {
        try {
            // Color.parseColor accepts forms like "#RRGGBB" or named colors; an unparseable value
            // throws and leaves the current color unchanged.
            navigationContainerDelegate.setBackgroundColor(Color.parseColor(color))
        } catch (e: Exception) {
        }

    }

    fun dispatchToChildren(show: Boolean) {
        navigationContainerDelegate.setVisibility(
            if (show)
                View.VISIBLE
            else
                View.GONE)
    }

    /**
     * Used both by the "title" query parameter and by the page's own title, so whichever arrives
     * last wins.
     */
    fun setTitle2(title: String) {
        toolbarDelegate.setTitle(title)
    }

    fun setTitleTextColor2(textColor: String) {
        try {

            toolbarDelegate.setTitleTextColor(Color.parseColor(textColor))
        } catch (e: Exception) {
        }

    }

    companion object {

        /**
         * Writes the same token pair for the https and the http origin of the app's host; it runs
         * when the view is created and again after each login.
         */
        private fun setLoginCookies() {
            CookieUtils.setCookies(
                "https://m.webapp.example",
                "oauth_token",
                UserPrefs.oauthToken,
                "oauth_token_secret",
                UserPrefs.oauthSecret
            )
            CookieUtils.setCookies(
                "http://m.webapp.example",
                "oauth_token",
                UserPrefs.oauthToken,
                "oauth_token_secret",
                UserPrefs.oauthSecret
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Lets the page know it became visible; onPause sends the matching onHide.
        webView?.loadUrl("javascript:window.onShow()")
    }

    override fun onPause() {
        super.onPause()
        webView?.loadUrl("javascript:window.onHide()")
    }

    override fun onDestroy() {
        // The teardown order is handlers first, then the hidden static callback, then the WebView,
        // and super last.
        WebBridgeRegistrar.dispose()
        loadingView?.stopAnimation()
        try {
            // This clears a static field on a hidden platform class through reflection; where the
            // class or field does not exist, the catches turn it into a no-op.
            val mcc = Class.forName("android.webkit.BrowserFrame")
            val sConfigCallback = mcc.getDeclaredField("sConfigCallback")
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true)
                sConfigCallback.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }

        if (webView != null) {
            val parent = webView?.getParent()
            // The WebView is detached from its parent before destroy() is called on it.
            if (parent != null) {
                (parent as ViewGroup).removeView(webView)
            }
            try {
                webView?.destroy()
            } catch (ignored: Exception) {
            }
        }
        super.onDestroy()
    }

    /**
     * Compares the exact host of the current page, so "m-test.webapp.example" does not count here
     * even though applyUserAgent treats it as an app page.
     */
    private fun isAppHost(): Boolean {
        val url = webView?.url
        val uri = parseUriOrNull(url) ?: return false
        return "m.webapp.example" == uri.getHost()
    }

    private fun reportPageLoad(url: String, action: Int, reason: String?) {
        // Without a stored start time for this URL the loading time is -1. For example, a start at
        // 1000 ms and a finish at 1800 ms reports 800.
        val loadingStart = pageLoadTimes[url.hashCode()]
        val loadingTime = when (loadingStart != null) {
            true -> System.currentTimeMillis() - loadingStart
            false -> -1L
        }
        Analytics.sendEvent(
            "H5",
            "load",
            url,
            StateManager.getInstance().topPageSource,
            CollectionHelper.buildMap(
                "action", action,
                "loading_time", loadingTime,
                "reason", reason
            )
        )
    }

    private inner class LoginConsumer : Consumer<LoginEvent> {

        override fun accept(t: LoginEvent) {
            // Fresh cookies are written before the reload, so the reloaded page sees the logged-in
            // user.
            setLoginCookies()
            webView?.reload()
        }
    }

    private inner class LoginCancelConsumer : Consumer<LoginCancelEvent> {

        override fun accept(t: LoginCancelEvent) {
            // A cancelled login goes back one page, or closes the screen when there is no history.
            goBackOrFinish()
        }
    }

    private inner class PageClient : WebViewClient() {

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            try {
                BuglyLog.d(className2, "$className2 onPageStarted url:$url")
                // The start time is recorded even when in-app routing takes the URL, and in that
                // case the query configuration is skipped.
                pageLoadTimes.append(url.hashCode(), System.currentTimeMillis()); if (UrlRouter.openInApp(App.INSTANCE, url)) {
                    return
                }
                parseUrlConfig(url)
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 onPageStarted exception:${e.message}")
            }
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            try {
                BuglyLog.d(className2, "$className2 onPageFinished url:$url")
                // Action 0 marks a successful load; the error callbacks pass the WebView error
                // code instead.
                reportPageLoad(url, 0, null)
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 onPageFinished exception:${e.message}")
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            try {
                val url = request.url.toString()
                BuglyLog.d(className2, "$className2 shouldOverrideUrlLoading url:$url")
                // Exceptions count as not handled, so the WebView loads the URL normally.
                return handleUrl(url)
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 shouldOverrideUrlLoading exception:${e.message}")
                return false
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            try {
                BuglyLog.d(className2, "$className2 shouldOverrideUrlLoading url:$url")
                return handleUrl(url)
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 shouldOverrideUrlLoading exception:${e.message}")
                return false
            }
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            try {
                super.onReceivedError(view, request, error)
                // This overload exists from API 23 onward and also reports subresource failures;
                // older versions use the deprecated overload below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    BuglyLog.d(className2, "$className2 onReceivedError url:${request.url}")
                    reportPageLoad(request.url.toString(), error.errorCode, error.description.toString())
                }
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 onReceivedError exception:${e.message}")
            }
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            try {
                super.onReceivedError(view, errorCode, description, failingUrl)
                BuglyLog.d(className2, "$className2 onReceivedError url:$failingUrl")
                reportPageLoad(failingUrl, errorCode, description)
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 onReceivedError exception:${e.message}")
            }
        }
    }

    private inner class ChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView, title: String?) {
            if (title != null) {
                try {
                    super.onReceivedTitle(view, title)
                    setTitle2(title)
                } catch (e: Exception) {
                    BuglyLog.d(className2, "$className2 onReceivedTitle exception:${e.message}")
                }
            }
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // The dialog cannot be cancelled, so the page's alert stays blocked until the button
            // answers its JsResult.
            if (!ActivityUtils.isActivityUnavailable(activity)) {
                activity?.let {
                    AlertDialog.Builder(it)
                        .setMessage(message)
                        .setPositiveButton("confirm", JsAlertListener(message, result))
                        .setCancelable(false)
                        .create()
                }?.show()
            }
            return true
        }

        override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
            if (!ActivityUtils.isActivityUnavailable(activity)) {
                activity?.let {
                    AlertDialog.Builder(it)
                        .setMessage(message)
                        .setPositiveButton("confirm", JsConfirmOkListener(message, result))
                        .setNegativeButton("cancel", JsConfirmCancelListener(message, result))
                        .setCancelable(false)
                        .create()
                }?.show()
            }
            return true
        }

        /**
         * The bar is shown only for values 1 to 99, so it hides at both the start (0) and the end
         * (100).
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            try {
                super.onProgressChanged(view, newProgress)
                progressBar?.let {
                    it.visibility = if (newProgress != 0 && newProgress != 100) View.VISIBLE else View.GONE
                    // The animated setProgress overload needs API 24, which is the first level
                    // above M.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        it.setProgress(newProgress, true)
                    } else {
                        it.progress = newProgress
                    }
                }
            } catch (e: Exception) {
                BuglyLog.d(className2, "$className2 onProgressChanged exception:${e.message}")
            }
        }

        override fun onShowFileChooser(webView: WebView, callback: ValueCallback<Array<Uri>>,
                                       fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            // Returning true tells the WebView the app now owns this callback and must answer it.
            fileChooserCallback = callback
            // the chooser the page asks for (accept types, multiple) answers in onActivityResult
            startActivityForResult(fileChooserParams.createIntent(), 1)
            return true
        }

        private inner class JsAlertListener(private val message: String, private val result: JsResult) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                result.confirm()
            }
        }

        private inner class JsConfirmOkListener(private val message: String, private val result: JsResult) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                result.confirm()
            }
        }

        private inner class JsConfirmCancelListener(private val message: String, private val result: JsResult) : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                result.cancel()
            }
        }
    }

    private inner class JsBridge {
        @JavascriptInterface
        fun execute(method: String, params: String, callbackId: String) {
            // JavascriptInterface methods run on a WebView background thread, so the work is
            // posted to the UI thread, where webView.url and loadUrl may be used.
            webView?.post {
                // Outside the app's own host the bridge only works when it is enabled in the preferences
                if (!isAppHost() && !AppPreferences.webJsEnable) {
                    return@post
                }
                // An unknown method name does nothing and never invokes the page's callback.
                jsHandlers[method]?.let { handler ->
                    try {
                        handler.handle(params, object : JsBridgeHandler.JsCallback() {
                            override fun onSuccess(result: String) {
                                // Posting again keeps loadUrl on the UI thread, whichever thread
                                // the handler answers on.
                                webView?.post {
                                    try {
                                        // JSONObject.quote turns each value into a quoted, escaped
                                        // JavaScript string literal, so an id abc and a result
                                        // {"a":1} become "abc" and "{\"a\":1}" in the call.
                                        webView?.loadUrl(String.format("javascript:window.stBridge.callback(%s, %s, %s)", JSONObject.quote(callbackId), true, JSONObject.quote(result)))
                                    } catch (e: Exception) {
                                    }
                                }
                            }

                            override fun onFailure(error: String) {
                                webView?.post {
                                    try {
                                        webView?.loadUrl(String.format("javascript:window.stBridge.callback(%s, %s, %s)", JSONObject.quote(callbackId), false, JSONObject.quote(error)))
                                    } catch (e: Exception) {
                                    }
                                }
                            }
                        })
                    } catch (e: java.lang.Exception) {
                        try {
                            // A synchronous exception from the handler is reported as a failure
                            // carrying its cause; an exception with no cause sends the string
                            // "null".
                            webView?.loadUrl(String.format("javascript:window.stBridge.callback(%s, %s, %s)", JSONObject.quote(callbackId), false, JSONObject.quote(e.cause.toString())))
                        } catch (e2: Exception) {
                        }
                    }
                }
            }
        }
    }
}
