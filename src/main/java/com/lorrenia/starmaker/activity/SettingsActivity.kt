/*
 * Builds the settings screen. Each row opens a further screen (profile editing, language or about
 * sub-settings, the about page, cache clearing, developer tools) or shows the logout dialog. The
 * playback cache size is measured once in onCreate, shown formatted, and kept in cacheSize, which
 * is what the clear-cache screen receives. A CacheClearedEvent from RxBus resets the label to a
 * formatted zero on the main thread.
 */
package com.lorrenia.starmaker.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.horadrim.android.ftl.R
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.showAllowingStateLoss
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.display.CacheUtils
import com.lorrenia.starmaker.display.FormatUtils
import com.lorrenia.starmaker.player.PlayerHolder
import com.lorrenia.starmaker.profile.edit.activity.EditProfileActivity
import com.lorrenia.starmaker.setting.CacheClearedEvent
import com.lorrenia.starmaker.setting.ClearCacheActivity
import com.lorrenia.starmaker.setting.DevelopActivity
import com.lorrenia.starmaker.setting.LogoutDialogFragment
import com.lorrenia.starmaker.user.UserHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class SettingsActivity : BasePageActivity() {

    private val lytEditProfile by bindView<View>(R.id.o5)
    private val lytDefaultSet by bindView<View>(R.id.o3)
    private val lytAboutSet by bindView<View>(R.id.ny)
    private val lytCustomer by bindView<View>(R.id.o2)
    private val lytCache by bindView<View>(R.id.o0)
    private val tvCache by bindView<TextView>(R.id.u3)
    private val lytDevelop by bindView<View>(R.id.o4)
    private val lytLogoutSet by bindView<View>(R.id.c4)

    private val txtTitle by bindView<TextView>(R.id.rq)
    private val ivBack by bindView<ImageView>(R.id.b5)

    /**
     * Holds the value measured in onCreate. It is sent as the "play_cache" extra and is not
     * changed when a CacheClearedEvent arrives.
     */
    private var cacheSize: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad)

        txtTitle.text = AndroidUtils.getString2(R.string.l1)
        ivBack.setOnClickListener {
            finish()
        }

        // The developer row is made visible only when AppFlavorConfig.isInitialized is true;
        // otherwise it keeps the visibility the layout gives it.
        if (AppFlavorConfig.isInitialized) {
            lytDevelop.visibility = View.VISIBLE
        }

        // Runs synchronously inside onCreate, so the size reflects the cache only at the moment
        // the screen is created.
        val cacheSizeTemp = CacheUtils.getPlayCacheSize(PlayerHolder.instance.cacheFile)
        // The Long is widened to Double just for formatting; the exact Long is what is stored and
        // passed on.
        tvCache.text = FormatUtils.formatFileSize(cacheSizeTemp.toDouble())
        cacheSize = cacheSizeTemp
        lytEditProfile.setOnClickListener {
            EditProfileActivity.start(this@SettingsActivity, UserHelper.currentUser)
        }
        lytDefaultSet.setOnClickListener {
            SubSettingActivity.start(this@SettingsActivity, SubSettingActivity.TYPE_LANGUAGE)
        }
        // Despite its name, the customer row opens the about sub-setting (TYPE_ABOUT), while the
        // about row below starts AboutActivity.
        lytCustomer.setOnClickListener {
            SubSettingActivity.start(this@SettingsActivity, SubSettingActivity.TYPE_ABOUT)
        }
        lytAboutSet.setOnClickListener {
            startActivity(Intent(this@SettingsActivity, AboutActivity::class.java))
        }
        lytLogoutSet.setOnClickListener {
            LogoutDialogFragment().showAllowingStateLoss(this.supportFragmentManager, LogoutDialogFragment::class.java.simpleName)
        }
        // The clear-cache screen gets the size read at creation, because cacheSize is not
        // refreshed here.
        lytCache.setOnClickListener {
            val intent = Intent(this, ClearCacheActivity::class.java)
            intent.putExtra("play_cache", cacheSize)
            startActivity(intent)
        }
        lytDevelop.setOnClickListener {
            startActivity(Intent(this, DevelopActivity::class.java))
        }
        // Only the label is reset on a cache-cleared event, so reopening the clear-cache row still
        // passes the earlier cacheSize. observeOn makes the TextView update run on the main thread
        // whatever thread posts the event.
        addDisposable(RxBus.getInstance().toObservable(CacheClearedEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<CacheClearedEvent> { tvCache.text = FormatUtils.formatFileSize(0.0) }))
    }

    override fun getPage(): String? = "setting"

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

}
