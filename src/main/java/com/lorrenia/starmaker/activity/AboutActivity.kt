/*
 * Shows the about screen. onCreate fills in the formatted version name and the title, and wires
 * the back icon to finish. Each row gets a click handler that opens a web page through UrlRouter.
 * The about, contact and policy rows append a fixed path with display flags to
 * AppFlavorConfig.webBaseUrl. The privacy and terms rows go through the companion helpers, which
 * build their URL with UrlBuilder from another base and pass a localized title and
 * showNavigation=true.
 */
package com.lorrenia.starmaker.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView

class AboutActivity : BasePageActivity() {

    /**
     * These view properties are delegates and are only read after setContentView in onCreate.
     */
    private val versionText: TextView by bindView(R.id.a0)
    private val mAboutUsLayout: View by bindView(R.id.nm)
    private val mContactUsLayout: View by bindView(R.id.nq)
    private val mPolicyLayout: View by bindView(R.id.lyt_policy)
    private val mPrivacyLayout: View by bindView(R.id.oa)
    private val mTermsLayout: View by bindView(R.id.oc)
    private val txtTitle: TextView by bindView(R.id.rq)
    private val ivBack: ImageView by bindView(R.id.b5)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a4)
        versionText.text = AndroidUtils.getFormattedString(R.string.ab, DeviceUtils3.getVersionName())
        txtTitle.text = AndroidUtils.getString2(R.string.b)
        ivBack.setOnClickListener {
            finish()
        }
        // These three rows are forced visible here; the privacy and terms rows keep whatever
        // visibility the layout gives them.
        mAboutUsLayout.visibility = View.VISIBLE
        mContactUsLayout.visibility = View.VISIBLE
        mPolicyLayout.visibility = View.VISIBLE

        mAboutUsLayout.setOnClickListener {
            // The query flags are the same for all three pages and only the path differs,
            // /v/partner-about for this row.
            val url = AppFlavorConfig.webBaseUrl + "/v/partner-about?showBar=1&showNavigation=true&new=true"
            UrlRouter.openUrl(this@AboutActivity, url)
        }

        mContactUsLayout.setOnClickListener {
            val url = AppFlavorConfig.webBaseUrl + "/v/partner-contact?showBar=1&showNavigation=true&new=true"
            UrlRouter.openUrl(this@AboutActivity, url)
        }

        mPolicyLayout.setOnClickListener {
            val url = AppFlavorConfig.webBaseUrl + "/v/partner-policy?showBar=1&showNavigation=true&new=true"
            UrlRouter.openUrl(this@AboutActivity, url)
        }

        mPrivacyLayout.setOnClickListener { openPrivacyPolicy(this@AboutActivity) }

        mTermsLayout.setOnClickListener { openTermsOfService(this@AboutActivity) }
    }

    override fun isImmersiveStatusBar(): Boolean = true


    override fun getPage(): String = "about"

    companion object {

        /**
         * The activity supplies both the context for UrlRouter and the localized page title passed
         * as the title parameter.
         */
        @JvmStatic
        fun openPrivacyPolicy(aboutActivity: AboutActivity) {
            UrlRouter.openUrl(aboutActivity,
                    UrlBuilder.build(AppFlavorConfig.oneLinkUrl,
                            "title",
                            aboutActivity.getString(R.string.privacy_policy),
                            "showNavigation",
                            "true"))
        }

        @JvmStatic
        fun openTermsOfService(aboutActivity: AboutActivity) {
            // Same shape as openPrivacyPolicy, but built on AppFlavorConfig.payUrl with the terms
            // title.
            UrlRouter.openUrl(aboutActivity,
                    UrlBuilder.build(AppFlavorConfig.payUrl,
                            "title",
                            aboutActivity.getString(R.string.Terms),
                            "showNavigation",
                            "true"))
        }
    }
}
