/*
 * Shows a user's profile and switches between an own-profile mode and an other-user mode by
 * comparing the "userId" extra with UserHelper.userId. Own-profile mode has a settings button, an
 * optional reward entry and no follow button. onCreate asks the presenter through follow(userId),
 * and the presenter answers through showUser or showError; showActionSuccess reports that a follow
 * or unfollow finished. currentUser is the shared state: showUser, the RxBus ProfileUserHolder
 * subscription and showActionSuccess write it, and refreshViews, updateFollowButton and
 * showUnfollowDialog read it. A collapsing app bar fades the header, and a LogoutEvent closes the
 * screen.
 */
package com.lorrenia.starmaker.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.android.material.appbar.AppBarLayout
import com.horadrim.android.ftl.R
import com.lorrenia.common.view.AnimationRelativeLayout
import com.lorrenia.common.view.EmptyView
import com.lorrenia.common.view.TranslucentTopBar
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.StringHelper
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.profile.ProfileContract
import com.lorrenia.starmaker.profile.ProfilePresenter
import com.lorrenia.starmaker.profile.playlist.UserMomentsFragment
import com.lorrenia.starmaker.reward.guide.RewardGuideManager
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.LogoutEvent
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserModelWrapper
import com.lorrenia.starmaker.user.profile.ProfileUserHolder

class ProfileActivity : MvpActivity<ProfileContract.View2, ProfileContract.Presenter>(), ProfileContract.View2 {
    companion object {
        /**
         * A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK
         * is added in that case only; a null userId is put into the extra as it is.
         */
        fun start(context: Context, userId: String?) {
            val intent = Intent(context, ProfileActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("userId", userId)
            context.startActivity(intent)
        }
    }


    override fun createPresenter(): ProfileContract.Presenter? {
        return ProfilePresenter()
    }

    private val tvName: TextView by bindView(R.id.v8)
    private val tvSid: TextView by bindView(R.id.v6)
    private val imbSetting: AppCompatImageButton by bindView(R.id.hg)
    private val tvFollowers: TextView by bindView(R.id.uv)
    private val tvFollowing: TextView by bindView(R.id.uw)
    private val ivAvatar: AvatarView by bindView(R.id.hh)
    private val ivPhoto: ImageView by bindView(R.id.j3)
    private val appBarLayout: AppBarLayout by bindView(R.id.ay)
    private val lytTitle: TranslucentTopBar by bindView(R.id.l7)
    private val backIv: ImageView by bindView(R.id.b5)
    private val txtTitle: TextView by bindView(R.id.rq)
    private val lytPhoto: EnhancedRelativeLayout by bindView(R.id.ql)
    private val lytFollow: View by bindView(R.id.ka)
    private val txtFollowAction: TextView by bindView(R.id.uu)
    private val ivFollowAction: ImageView by bindView(R.id.ho)
    private val lytReward: AnimationRelativeLayout by bindView(R.id.l4)
    private val ivReward: EnhancedImageView by bindView(R.id.j6)
    private val emptyView: EmptyView by bindView(R.id.vl)

    private var userId: String? = null
    /**
     * Stays null for another user until showUser runs; for the own profile it is filled from
     * UserHelper.currentUser at once.
     */
    private var currentUser: UserModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ae)

        userId = intent?.getStringExtra("userId")
        // Passes the screen width divided by 360dp in pixels, so a screen 360dp wide gives 1.0 and
        // a wider screen gives a larger value.
        lytPhoto.setRatio(DeviceUtils3.getScreenWidth() / AndroidUtils.dpToPxInt(360).toFloat())
        // The own profile is drawn right away from the cached user, before the presenter answers;
        // this check compares the ids with plain equality.
        if (userId == UserHelper.userId) {
            currentUser = UserHelper.currentUser
            imbSetting.visibility = View.VISIBLE
            imbSetting.setOnClickListener {
                startActivity(Intent(this, SettingsActivity::class.java))
            }

            lytFollow.visibility = View.GONE

            // This is checked once, at creation, so a deeplink set later does not show the entry
            // until the screen is reopened.
            lytReward.visibility = if (RewardGuideManager.pendingDeeplink.isNullOrEmpty()) View.GONE else View.VISIBLE
            ivReward.setRatio(AndroidUtils.dpToPxInt(17) / AndroidUtils.dpToPxInt(82).toFloat())

            refreshViews()
        } else {
            // lytFollow is left as laid out here; refreshViews makes it visible once a user is
            // loaded.
            lytReward.visibility = View.GONE
            imbSetting.visibility = View.GONE
        }

        emptyView.hideIcon()

        // Fade the title bar in and the header photo out as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, i: Int ->
            val offset = Math.abs(i * 1.0f / (appBarLayout.height - AndroidUtils.dpToPxInt(72)))
            // i is 0 when the bar is expanded and grows negative as it collapses. For example,
            // with a bar 372px tall and 72dp equal to 72px, the range is 300px: i = -150 gives
            // offset 0.5, so the title and the photo are both at half alpha, while i = -240 gives
            // 0.8, past 0.7, so the title is opaque, the photo is hidden and the colours and icons
            // switch.
            lytTitle.setBackgroundColor(AndroidUtils.getColor2(if (offset < 0.7f) R.color.qg else R.color.r7))
            txtTitle.alpha = if (offset > 0.7f) 1.0f else offset
            lytPhoto.alpha = if (offset > 0.7f) 0.0f else 1 - offset
            backIv.setImageResource(if (offset < 0.7f) R.drawable.k0 else R.drawable.om)
            imbSetting.setImageResource(if (offset < 0.7f) R.drawable.fw else R.drawable.fv)
            // At exactly 0.7 the colours and icons already switch, while the title alpha is 0.7
            // and the photo alpha is 0.3.
            setStatusBarIconsLight(offset < 0.7f)
        })

        backIv.setOnClickListener { finish() }

        lytFollow.setOnClickListener {
            // Unfollowing needs the dialog's confirmation, but a follow calls presenter.block
            // directly; in both cases the local state changes only when showActionSuccess arrives.
            if (currentUser?.isFollowed == true) {
                showUnfollowDialog()
            } else {
                presenter.block(userId)
            }
        }

        lytReward.setOnClickListener {
            RewardGuideManager.pendingDeeplink?.let {
                UrlRouter.openUrl(this, it)
            }
        }

        // This is the load request; the answer comes back through showUser or showError.
        presenter.follow(userId)

        addDisposable(RxBus.getInstance().toObservable(ProfileUserHolder::class.java).compose(RxUtils.getRetryTransformer()).subscribe({ holder ->
            val userId = ProfileActivity@ this.userId
            // Pushed user updates are applied only on the own profile; for another user they are
            // ignored.
            if (userId == UserHelper.userId) {
                currentUser = holder.user
                refreshViews()
            }
        }))

        // Any logout closes this screen, whichever profile it shows.
        addDisposable(RxBus.getInstance().toObservable(LogoutEvent::class.java).compose(RxUtils.getRetryTransformer()).subscribe({
            finish()
        }))
    }

    private fun showUnfollowDialog() {
        // Does nothing if no user has loaded yet.
        val user = currentUser ?: return
        val view = LayoutInflater.from(this).inflate(R.layout.bq, null)
        val dlg = AlertDialog.Builder(this)
                .setView(view)
                .create()
        val ivAvatar = view.findViewById<ImageView>(R.id.b3)
        GlideSdk.withFragment(this).load(user.avatar).transform(CircleCrop()).dontAnimate().into(ivAvatar)
        val txtTitle = view.findViewById<TextView>(R.id.r7)
        // The stage name is HTML-encoded before it goes into the format string, so markup in the
        // name shows as literal text after Html.fromHtml.
        txtTitle.text = Html.fromHtml(String.format(getString(R.string.ez), user.stageName?.let { TextUtils.htmlEncode(it) }))
        val txtUnfollow = view.findViewById<View>(R.id.c5)
        txtUnfollow.setOnClickListener {
            // Confirming only sends the request and closes the dialog; the button changes later,
            // in showActionSuccess.
            presenter.unblock(userId)
            dlg.cancel()
        }
        val txtCancel = view.findViewById<View>(R.id.br)
        txtCancel.setOnClickListener {
            dlg.cancel()
        }
        dlg.show()
    }

    override fun showUser(userModelWrapper: UserModelWrapper?) {
        // A null wrapper leaves currentUser null, so refreshViews clears the name and avatar.
        currentUser = userModelWrapper?.user
        refreshViews()
        emptyView.visibility = View.GONE
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = UserMomentsFragment()
        fragment.setArguments(Bundle().apply {
            putString("userId", userId)
        })
        // commitAllowingStateLoss lets the transaction run even after state has been saved.
        transaction.add(R.id.l1, fragment).commitAllowingStateLoss()

        if (UserHelper.isCurrentUserId(userId)) {
            val lp = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = lp.behavior
            if (behavior is AppBarLayout.Behavior) {
                // On the own profile the app bar starts 20px up, as long as the behaviour is an
                // AppBarLayout.Behavior.
                behavior.topAndBottomOffset = -20
            }
        }
    }

    override fun showError() {
        emptyView.setLoadingVisible(false)
        emptyView.setFeedBackMsg(AndroidUtils.getString2(R.string.ki))
        // Retry shows loading again and repeats the same presenter.follow request that onCreate
        // made.
        emptyView.setFeedBackListener { _ ->
            emptyView.setLoadingVisible(true)
            presenter.follow(userId)
        }
        val lp = emptyView.layoutParams
        // The error area is 100dp tall on the own profile and 200dp for other users.
        lp.height = AndroidUtils.dpToPxInt(if (UserHelper.isCurrentUserId(userId)) 100 else 200)
        emptyView.visibility = View.VISIBLE
    }

    override fun showActionSuccess() {
        currentUser?.let {
            // A null isFollowed counts as false, so it becomes true. Nothing is fetched again, and
            // the follower counts stay as they were.
            it.isFollowed = !(it.isFollowed ?: false)
        }
        updateFollowButton()
    }

    private fun updateFollowButton() {
        val user = currentUser
        // A null user, or a null or false isFollowed, shows the not-followed state.
        if (user != null && user.isFollowed == true) {
            txtFollowAction.text = getString(R.string.h8)
            txtFollowAction.setTextColor(AndroidUtils.getColor2(R.color.c1))
            ivFollowAction.setImageResource(R.drawable.n2)
        } else {
            txtFollowAction.text = getString(R.string.h4)
            txtFollowAction.setTextColor(AndroidUtils.getColor2(R.color.qa))
            ivFollowAction.setImageResource(R.drawable.n1)
        }
    }

    private fun refreshViews() {
        val user = currentUser
        // This runs even with a null user, in which case the images are loaded from a null avatar
        // and the texts are set to null.
        GlideSdk.withFragment(this).load(user?.avatar).into(ivPhoto)
        ivAvatar.loadAvatar(user?.avatar)
        tvName.text = user?.stageName
        txtTitle.text = user?.stageName
        val sid = user?.sid
        tvSid.text = AndroidUtils.getFormattedString(R.string.jr, sid)
        updateFollowCount()
        // The follow button appears and is updated only when another user's profile is shown.
        if (userId != UserHelper.userId) {
            lytFollow.visibility = View.VISIBLE
            updateFollowButton()
        }
    }

    private fun updateFollowCount() {
        val user = currentUser
        // If a count is null, its old text is left in place and not cleared.
        user?.followerCount?.let {
            tvFollowers.text = StringHelper.formatCount(it)
        }
        user?.followeeCount?.let {
            tvFollowing.text = StringHelper.formatCount(it)
        }
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    /**
     * The page name "profile" is handed to the base activity.
     */
    override fun getPage(): String {
        return "profile"
    }

}
