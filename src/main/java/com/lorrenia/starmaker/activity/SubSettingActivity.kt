/*
 * Shows a single settings section chosen by the integer extra stored under "setting_type", which
 * start puts in the intent. onCreate maps TYPE_LANGUAGE and TYPE_ABOUT to a title and a new
 * fragment that showFragment adds to container R.id.qo. TYPE_PRIVACY sets only a title and leaves
 * currentFragment null, so showFragment finishes the screen. A missing intent or an unknown type
 * (the default is -1) finishes at once.
 */
package com.lorrenia.starmaker.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.setting.LanguageSettingFragment
import com.lorrenia.starmaker.setting.SettingsAboutFragment

class SubSettingActivity : BasePageActivity() {

    private val backIv by bindView<ImageView>(R.id.b5)
    private val titleTv by bindView<TextView>(R.id.rq)

    private var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.c4)

        backIv.setOnClickListener { finish() }
        // With a null intent, the when subject is null and falls to the else branch, which
        // finishes.
        when (intent?.getIntExtra(SETTING_TYPE, -1)) {
            TYPE_PRIVACY -> {
                titleTv.text = AndroidUtils.getString2(R.string.l2)
                showFragment()
            }
            TYPE_LANGUAGE -> {
                titleTv.text = AndroidUtils.getString2(R.string.ha)
                currentFragment = LanguageSettingFragment()
                showFragment()
            }
            TYPE_ABOUT -> {
                titleTv.text = AndroidUtils.getString2(R.string.l3)
                currentFragment = SettingsAboutFragment()
                showFragment()
            }
            else -> finish()
        }
    }

    /**
     * Uses add rather than replace, so the fragment is placed on top of whatever the container
     * already holds. A null currentFragment finishes the activity instead of committing.
     */
    private fun showFragment() =
            if (currentFragment != null) {
                supportFragmentManager.beginTransaction()
                        .add(R.id.qo, currentFragment!!).commit()
            } else finish()

    /**
     * Drops the fragment reference after finishing; the committed transaction still owns the
     * fragment.
     */
    override fun finish() {
        super.finish()
        currentFragment = null
    }

    override fun getPage(): String? = "sub_setting"

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    companion object {
        private const val SETTING_TYPE = "setting_type"
        /**
         * These three codes are what callers pass to start and what onCreate matches; any other
         * value closes the screen.
         */
        const val TYPE_ABOUT = 103
        const val TYPE_PRIVACY = 101
        const val TYPE_LANGUAGE = 102
        /**
         * Lets Java callers use SubSettingActivity.start without going through Companion.
         */
        @JvmStatic
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, SubSettingActivity::class.java).apply {
                putExtra(SETTING_TYPE, type)
            })
        }
    }
}
