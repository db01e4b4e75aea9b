/*
 * Runs the main screen: a two-tab feed pager ("following" and "popular") under a header avatar for
 * the current user. onCreate builds the pager and subscribes to login, profile-update and
 * user-change events, each of which reloads the avatar. It also starts expired-record cleanup,
 * reward and config checks, and an APK check that runs only on some networks. Subscriptions are
 * registered through addDisposable. The single CallbackManager field is returned to Facebook share
 * code and also receives activity results, so share results come back through the same object.
 */
package com.lorrenia.starmaker.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.flyco.tablayout.SlidingTabLayout
import com.horadrim.android.ftl.R
import com.lorrenia.common.event.AppForegroundChangeEvent
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.ApiClientFactory
import com.lorrenia.framework.network.interceptor.UrlPlaceholderInterceptor
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.config2.AppConfigManager
import com.lorrenia.starmaker.profile.event.ProfileUpdateEvent
import com.lorrenia.starmaker.push.queue.ExpiredRecordCleaner
import com.lorrenia.starmaker.reward.PurseTaskManager
import com.lorrenia.starmaker.reward.RewardManager
import com.lorrenia.starmaker.reward.guide.RewardGuideManager
import com.lorrenia.starmaker.share.FacebookShareProvider
import com.lorrenia.starmaker.share.a.ApkInstaller
import com.lorrenia.starmaker.ui.trendtabs.TabItemBean
import com.lorrenia.starmaker.ui.trendtabs.TrendTabsAdapter
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionHelper
import com.lorrenia.starmaker.user.event.SessionStore
import com.lorrenia.starmaker.user.model.LoginEvent
import com.lorrenia.starmaker.user.profile.ProfileUserHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MainActivity : RewardWatchActivity(), FacebookShareProvider {

    private val avatarView: AvatarView by bindView(R.id.hh)
    private val mTabLayout: SlidingTabLayout by bindView(R.id.qt)
    private val mViewPager: ViewPager by bindView(R.id.vu)

    /**
     * The braced placeholders are left in the string here; replacePlaceholders fills them in once
     * for each tab URL when tabItems is initialized.
     */
    private val apiBaseUrl = ApiClientFactory.getBaseUrl() + "/api/v17/android/{flavor}/{language}/phone/{density}"
    /**
     * Order matters: index 0 is "following" and index 1 is "popular", and both setCurrentItem(1)
     * and getPage index into this list by pager position.
     */
    private val tabItems = mutableListOf(
            TabItemBean("following", UrlPlaceholderInterceptor.replacePlaceholders(apiBaseUrl + "/sm/feeds/following")),
            TabItemBean("popular", UrlPlaceholderInterceptor.replacePlaceholders(apiBaseUrl + "/moment/popular")))

    /**
     * Created with the activity; getCallbackManager hands it out and onActivityResult forwards
     * results into it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()


    private var pagerAdapter: TrendTabsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.d0)
        // smId lives in the companion object, so it outlives this instance; a missing extra is
        // stored as "", while clearSmId sets it to null.
        smId = intent.getStringExtra("sm_id") ?: ""
        // The avatar is loaded up front only for a logged-in user; later loads come from the login
        // and profile consumers below.
        if (UserHelper.isLoggedInUser) {
            avatarView.loadAvatar(UserHelper.currentUser?.avatar)
        }
        addDisposable(UserHelper.observeLoginEvent()
                .subscribe(LoginConsumer()))
        avatarView.setOnClickListener(AvatarClickListener())

        pagerAdapter = TrendTabsAdapter(supportFragmentManager, tabItems)
        mViewPager.adapter = pagerAdapter
        mTabLayout.setViewPager(mViewPager)
        // Opens on the "popular" tab; false jumps there without a scroll animation.
        mViewPager.setCurrentItem(1, false)

        // Changes for any user arrive here; UserChangeConsumer reloads the avatar only when the
        // changed user is the current one.
        addDisposable(RxBus.getInstance()
                .toObservable(ProfileUserHolder::class.java)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(UserChangeConsumer()))

        addDisposable(RxBus.getInstance()
                .toObservable(ProfileUpdateEvent::class.java)
                .compose(RxUtils.getRetryTransformer())
                .subscribe(ProfileChangeConsumer()))
        // Scheduled directly on the io scheduler so the cleanup does not block onCreate on the
        // main thread.
        io.reactivex.schedulers.Schedulers.io()
                .scheduleDirect {
                    ExpiredRecordCleaner.run()
                }

        // Only on Wi-Fi or 4G, and only until the check has been done
        if ((NetworkUtils.isWifiConnected(this) || NetworkUtils.is4gNetwork(this)) && !ApkInstaller.isChecked()) {
            addDisposable(RxBus
                    .getInstance()
                    .toObservableSticky(SessionStore::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApkInstaller.ApkFileHelper.ProfileUpdateConsumer(this)))
            addDisposable(RxBus
                    .getInstance()
                    .toObservableSticky(SessionHelper::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApkInstaller.ApkFileHelper.LoginConsumer(this)))
            addDisposable(RxBus
                    .getInstance()
                    .toObservableSticky(AppForegroundChangeEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ApkInstaller.ApkFileHelper.ConfigConsumer(this)))
        }

        RewardManager.onMainCreated()

        RewardGuideManager.start(this)

        AppConfigManager.checkForUpdate(this, true)

    }

    override fun onResume() {
        super.onResume()
        // Paired with dispose in onPause, so purse-task events are handled only while the activity
        // is in the foreground.
        PurseTaskManager.subscribeEvents()
    }

    override fun onPause() {
        // Disposed before super.onPause so the subscription ends first.
        PurseTaskManager.dispose()
        super.onPause()
    }


    /**
     * The override only widens visibility to public; the behavior is the superclass's.
     */
    public override fun addDisposable(d: Disposable) {
        super.addDisposable(d)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forward, Facebook share results would not reach the callback returned by
        // getShareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun getCallbackManager(): CallbackManager {
        return callbackManager
    }

    //facebook share
    override fun getShareCallback(): FacebookCallback<Sharer.Result> {
        // A new ShareCallback is created on each call; it holds no state.
        return ShareCallback()
    }

    /**
     * Returns the current tab's name, for example "popular" when currentItem is 1. It falls back
     * to "main" if the adapter is not yet set or the tab name is null.
     */
    override fun getPage(): String {
        return pagerAdapter?.let {
            val name = it.tabItems[mViewPager.currentItem].name
            name ?: "main"
        } ?: "main"
    }

    override fun getSource(): String {
        val source = super.getSource()
        // A null or empty source from the superclass is reported as "splash".
        return if (TextUtils.isEmpty(source)) "splash" else source
    }

    /**
     * super.onBackPressed is not called, so the activity is moved to the background instead of
     * finishing. Any exception is swallowed, and Analytics.init runs in either case.
     */
    override fun onBackPressed() {
        try {
            moveTaskToBack(true)
        } catch (e: Exception) {
        } finally {
            Analytics.init()
        }
    }

    class ShareCallback : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            // The share reward is granted only when purseMissionShare is 0; cancel and error do
            // nothing.
            if (UserPrefs.purseMissionShare == 0)
                RewardManager.onShareSuccess()
        }

        override fun onCancel() {
            //ignore
        }

        override fun onError(error: FacebookException) {
            //ignore
        }
    }

    private inner class UserChangeConsumer : Consumer<ProfileUserHolder> {

        override fun accept(changeUser: ProfileUserHolder) {
            // A holder with a null user yields a null userID, which is compared against the
            // current userId before any reload.
            if (changeUser.user?.userID == UserHelper.userId) {
                avatarView.loadAvatar(changeUser.user?.avatar)
            }
        }
    }

    private inner class ProfileChangeConsumer : Consumer<ProfileUpdateEvent> {

        override fun accept(t: ProfileUpdateEvent) {
            avatarView.loadAvatar(UserHelper.currentUser?.avatar)
        }
    }

    private inner class LoginConsumer : Consumer<LoginEvent> {

        override fun accept(t: LoginEvent) {
            avatarView.loadAvatar(UserHelper.currentUser?.avatar)
        }
    }

    private inner class AvatarClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // createLoginTask emits a Boolean, and only true opens the current user's profile.
            UserHelper.createLoginTask(this@MainActivity)
                    .subscribe(ProfileCheckConsumer())
        }

        private inner class ProfileCheckConsumer : Consumer<Boolean> {
            @Throws(Exception::class)
            override fun accept(aBoolean: Boolean) {
                if (aBoolean) {
                    ProfileActivity.start(this@MainActivity, UserHelper.userId)
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every MainActivity instance, because it lives in the companion object.
         */
        var smId: String? = null

        fun clearSmId() {
            smId = null
        }
    }
}
