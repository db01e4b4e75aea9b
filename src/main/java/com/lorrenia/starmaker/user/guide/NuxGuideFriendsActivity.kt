/*
 * Shows a list of recommended users fetched from the presenter, lets the user tick some of them,
 * and on the next button sends a follow request for the ticked ids before closing. onCreate wires
 * the list, the listeners and the request, and mNetworkCallback turns each returned friend into a
 * row model before rebuilding the adapter data. Selection is held in two places, the id list
 * mSelectedFriends and the checked flag on each mFriendsList row, and FriendSelectionListener
 * keeps both in step. Load errors, an empty selection and the end of the follow request all leave
 * through finish, which opens the main screen first when this activity is the task root.
 */
package com.lorrenia.starmaker.user.guide

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.LoadingDialogHelper
import com.lorrenia.config.AppFlavorConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.CollectionHelper
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.CollectionUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.adapter.RecommendTitleAdapter
import com.lorrenia.starmaker.user.adapter.UserRecommendCell
import com.lorrenia.starmaker.user.guide.onboarding.OnboardingGuide
import com.lorrenia.starmaker.user.guide.friends.FriendGuideSource
import com.lorrenia.starmaker.user.model.RecommendFriendModel

class NuxGuideFriendsActivity :
    MvpActivity<NuxFollowContract.FollowView, NuxFollowContract.FollowPresenter>(),
    NuxFollowContract.FollowView {
    private val mRvFriends: RecyclerView by bindView(R.id.rv_friends)
    private val mTvNext: TextView by bindView(R.id.btn_next)
    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mAdapter: OnboardingGuide by lazy { OnboardingGuide() }
    private val mProgress: LoadingDialogHelper by lazy { LoadingDialogHelper(this) }
    /**
     * Row models for the recommended users, in the order the server returned them; rows are only
     * appended.
     */
    private val mFriendsList: ArrayList<UserRecommendCell.ItemModel> by lazy { arrayListOf<UserRecommendCell.ItemModel>() }
    private val mHeaderModels: ArrayList<Any> by lazy { arrayListOf<Any>() }
    private val mFriendHeaderModel: RecommendTitleAdapter.Model by lazy { RecommendTitleAdapter.Model(AndroidUtils.getString2(R.string.friends_recommendations)) }
    /**
     * Ids of ticked users; this exact list is what followUsers receives when next is pressed.
     */
    private val mSelectedFriends: ArrayList<String> = arrayListOf()
    private val mTypeTile: Array<String> by lazy { arrayOf(AndroidUtils.getString2(R.string.FacebookFriends), AndroidUtils.getString2(R.string.ContactsFriends)) }
    private val mTypeIcon: Array<Drawable> by lazy { arrayOf(AndroidUtils.getDrawable2(R.drawable.icon_facebook_little), AndroidUtils.getDrawable2(R.drawable.icon_contacts_little)) }

    /**
     * One observer instance serves every follow request made from the next button.
     */
    private val mRequestCallback = RequestCallback()

    private val mNetworkCallback = object : ApiObserver<RecommendFriendModel>() {
        override fun onSuccess(model: RecommendFriendModel) {
            // A null or empty friend list leaves the adapter untouched; onFinish still dismisses
            // the dialog.
            if (!CollectionUtils.isEmpty(model.friends)) {
                for (friend in model.friends!!) {
                    val userId = friend.userId
                    val stageName = friend.stageName
                    val verifiedInfo = friend.verifiedInfo
                    val profileImage = friend.profileImage
                    val recommendReason = friend.recommendReason
                    val vipLevel = friend.vipLevel
                    val userLevel = friend.userLevel
                    // A friend without a user id is skipped; the friends after it are still added.
                    if (userId == null) continue
                    val itemModel = UserRecommendCell.ItemModel()
                    itemModel.userId = userId
                    itemModel.avatarUrl = profileImage
                    itemModel.user = verifiedInfo
                    itemModel.name = stageName
                    itemModel.reason = recommendReason
                    itemModel.level = vipLevel
                    itemModel.status = userLevel

                    // While AppFlavorConfig.isInitialized is false, every friend starts ticked and
                    // its id is recorded, so pressing next follows all of them unless some are
                    // unticked.
                    if (!AppFlavorConfig.isInitialized) {
                        itemModel.checked = true
                        mSelectedFriends.add(userId)
                    }

                    mFriendsList.add(itemModel)
                }
                // The adapter gets the header models first, then the title and rows only if at
                // least one friend was kept; for example, 3 friends with one null id give the
                // title plus 2 rows.
                val newList = arrayListOf<Any>()
                newList.addAll(mHeaderModels)
                if (mFriendsList.isNotEmpty()) {
                    newList.add(mFriendHeaderModel)
                    newList.addAll(mFriendsList)
                }
                mAdapter.updateData(newList)
            }
        }

        override fun onFinish() {
            mProgress.dismissDialog()
        }

        // A failed load closes the screen, so the user is never left on an empty list.
        override fun onError(code: Int, message: String?) {
            ToastUtils.showShortToast(message ?: getString(R.string.tip_unknown_error))
            finish()
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(getString(R.string.network_error))
            finish()
        }
    }

    override fun createPresenter(): NuxFollowContract.FollowPresenter = FriendGuideSource()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_guide_friends)
        // The navigation icon is removed, in line with back presses being ignored below.
        mToolbar.navigationIcon = null
        mRvFriends.layoutManager = LinearLayoutManager(this)
        mRvFriends.adapter = mAdapter
        mAdapter.listener = FriendSelectionListener()
        mTvNext.setOnClickListener(NextClickListener())

        // Both lists are emptied before the request so the rows and selection start from nothing.
        mSelectedFriends.clear()
        mFriendsList.clear()
        mProgress.showDialog()
        presenter.getRecommendedUsers().subscribe(mNetworkCallback)
        // The disposable is read after subscribe, so it belongs to the subscription just made.
        addDisposable(mNetworkCallback.disposable)
    }

    override fun finish() {
        // When nothing sits below this activity, the main screen is opened first so finishing does
        // not leave the app.
        if (isTaskRoot) {
            AppRouter.jumpToMain(this)
        }
        super.finish()
    }

    override fun getPage() = "nux_guide_friends"

    override fun onBackPressed() {
        // Back navigation is disabled on this guide step.
    }

    /**
     * onFinish dismisses the dialog and closes the screen; onError and onSuccess only show a toast
     * or log an event.
     */
    inner class RequestCallback : ApiObserver<Any>() {
        override fun onFinish() {
            mProgress.dismissDialog()
            finish()
        }

        override fun onError(code: Int, message: String?) {
            ToastUtils.showShortToast(message
                    ?: getString(R.string.step_one_follow_fail_tip_2))
            // The failure event carries the code as "failed: <code>", for example "failed: 500".
            Analytics
                .sendEvent("nux_guide_friends",
                        "request",
                        "pymk",
                        source,
                        CollectionHelper.buildMap("result", String.format("failed: %s", code.toString())))
        }

        override fun onNetworkError() {
            ToastUtils.showShortToast(getString(R.string.network_error))
        }

        override fun onSuccess(model: Any) {
            // Counts are read when the request succeeds; with 5 rows and 2 ticked, total is 5 and
            // choose_count is 2.
            val totalSize = mFriendsList.size
            val selectSize = mSelectedFriends.size
            Analytics
                .sendEvent("nux_guide_friends",
                        "request",
                        "pymk",
                        source,
                        CollectionHelper.buildMap("result", "success", "total", totalSize, "choose_count", selectSize))
        }
    }

    inner class FriendSelectionListener : OnboardingGuide.ActionListener {
        /**
         * The code from the adapter is passed straight to onTypeClicked.
         */
        override fun onResultCode(code: Int) {
            onTypeClicked(this@NuxGuideFriendsActivity, code)
        }

        override fun onItemChanged(userId: String?, isSelected: Boolean) {
            // Events with a null or empty id change nothing.
            if (TextUtils.isEmpty(userId)) return
            if (isSelected) {
                mSelectedFriends.add(userId!!)
            } else {
                mSelectedFriends.remove(userId!!)
            }

            // Only the first row with this id gets the new flag, so the row model matches the id
            // list.
            mFriendsList.firstOrNull { it.userId == userId }?.checked = isSelected
        }
    }

    inner class NextClickListener : View.OnClickListener {

        override fun onClick(v: View?) {
            // With nothing ticked, the screen closes without sending any request.
            if (mSelectedFriends.isEmpty()) {
                finish()
                return
            }
            mProgress.showDialog()
            presenter
                .followUsers(mSelectedFriends)
                .subscribe(mRequestCallback)
            addDisposable(mRequestCallback.disposable)
        }
    }

    companion object {
        @JvmStatic
        fun onTypeClicked(activity: NuxGuideFriendsActivity, type: Int) {
            // Type 0 opens the Facebook friend screen and type 1 opens the contacts friend screen,
            // each only when the network is connected; any other value does nothing.
            when (type) {
                0 -> if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showShortToast(activity.getString(R.string.network_error))
                } else {
                    AppRouter.jumpToFacebookFriend(activity)
                }
                1 -> if (!NetworkUtils.isNetworkConnected(activity)) {
                    ToastUtils.showShortToast(activity.getString(R.string.network_error))
                } else {
                    AppRouter.jumpToContactsFriend(activity)
                }
            }
        }
    }
}
