/*
 * Wires three rows of a settings page to click listeners. One row opens a web page and is shown
 * only when the app config enables verify-singer. Another opens a URL built from the flavor
 * config, and the third opens a feedback page or, when none is configured, a prefilled feedback
 * email. Visibility is decided in onViewCreated before the listeners are attached, and each
 * listener is a nested class that holds the fragment and looks up its activity at click time.
 */
package com.lorrenia.starmaker.setting

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.horadrim.android.ftl.R
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.common.AppUtils
import com.lorrenia.starmaker.config.AppConfigBean.VerifyConfig
import com.lorrenia.starmaker.like2.ConfigManager
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.web.WebPage

class SettingsAboutFragment : BaseFragment() {
    private val mLayGetFaq: View by bindView(R.id.o6)
    private val mLayFeedback: View by bindView(R.id.o7)
    private val mLayVersinger: View by bindView(R.id.nz)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.b6, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkVerifySinger()
        mLayVersinger.setOnClickListener(OpenHomePageClickListener(this))
        mLayGetFaq.setOnClickListener(FaqClickListener(this))
        mLayFeedback.setOnClickListener(FeedbackClickListener(this))
    }

    /**
     * Both config reads have defaults, false and an empty string. The row is visible only when
     * VerifyConfig.build returns non-null and its flag is set; it is GONE in every other case.
     */
    private fun checkVerifySinger() {
        val verifySingerFlag = ConfigManager.AppData.getBoolean("verify_verifySingerFlag", false)
        val applyVerifyUrl = ConfigManager.AppData.getString("verify_applyVerifyUrl", "")
        val verifyConfig = VerifyConfig.build(verifySingerFlag, applyVerifyUrl)
        if (verifyConfig != null && verifyConfig.isVerifySingerFlag) {
            mLayVersinger.visibility = View.VISIBLE
        } else {
            mLayVersinger.visibility = View.GONE
        }
    }

    class OpenHomePageClickListener(val fragment: SettingsAboutFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // fragment.activity is null once the fragment is detached, so a late click then does
            // nothing.
            fragment.activity?.let { activity ->
                WebPage.start(activity, "https://m.app.example/#/")
            }
        }
    }

    class FaqClickListener(val fragment: SettingsAboutFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.activity?.let { activity ->
                val faqUrl = UrlBuilder.build(
                    AppFlavorConfig.quicUrl,
                    "title", fragment.getString(R.string.j),
                    "showNavigation", "true"
                )
                // The URL is built from the flavor's base URL followed by key/value pairs: a title
                // from a string resource and showNavigation set to "true". It is opened through
                // UrlRouter rather than WebPage.
                UrlRouter.openUrl(activity, faqUrl)
            }
        }
    }

    class FeedbackClickListener(val fragment: SettingsAboutFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val config = ConfigManager.getCachedConfig()
            val url = config?.feedBackH5Url

            // TextUtils.isEmpty is true for both null and "". A missing cached config, a missing
            // URL or an empty one therefore all fall through to the email path, while a non-empty
            // URL opens in WebPage and returns early.
            if (!TextUtils.isEmpty(url)) {
                fragment.activity?.let {
                    WebPage.start(it, url)
                }
                return
            }

            // The subject has the form "<label>_Android_<app version>_<language tag>", which keeps
            // the version and language in every message.
            val emailSub = "${AndroidUtils.getString2(R.string.bj)}_Android_${DeviceUtils3.getVersionName()}_${AppUtils.getLocaleTag()}"
            // The body interleaves fixed resource strings with the user id, device model and
            // Android version, in that order.
            val contentBuilder = StringBuilder().append(fragment.getString(R.string.gw)).append(fragment.getString(R.string.gy)).append(fragment.getString(R.string.h1))
                .append(UserHelper.userId)
                .append(fragment.getString(R.string.gz))
                .append(DeviceUtils3.getDeviceModel())
                .append(fragment.getString(R.string.h0))
                .append(AppUtils.getAndroidVersion())
            // The subject and body are always built, but no email is sent if the fragment has no
            // activity.
            fragment.activity?.let {
                FeedbackEmailHelper.sendFeedbackEmail(it, emailSub, contentBuilder.toString())
            }
        }
    }
}
