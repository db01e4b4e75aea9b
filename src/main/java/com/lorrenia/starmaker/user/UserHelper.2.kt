package com.lorrenia.starmaker.user

import android.content.Context

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.starmaker.user.network.HttpClient
import com.lorrenia.starmaker.user.loginguard.LoginGate
import com.lorrenia.starmaker.user.model.EmptyHolder
import com.lorrenia.starmaker.user.model.FollowModel
import com.lorrenia.starmaker.user.model.LoginEvent
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.LogoutEvent
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserTagInfo

import io.reactivex.c.e
import io.reactivex.i

object UserHelper {
    @JvmStatic
    val appContext: Context = App.INSTANCE
    private var cachedUser: UserModel? = null

    @JvmStatic
    val currentUser: UserModel?
        get() {
            // The cache is reused only while its user ID matches the ID in prefs. After logout
            // sets that ID to "", the next read reloads the user from prefs.
            val user = cachedUser
            if (user != null) {
                if (user.userID != userId)
                    cachedUser = UserPrefs.getUser()
            } else {
                cachedUser = UserPrefs.getUser()
            }

            return cachedUser
        }

    @JvmStatic
    val userId: String?
        get() = UserPrefs.getCurrentUserId()

    @JvmStatic
    fun isCurrentUserId(userID: String?): Boolean {
        return userId.isNullOrEmpty().not() && userID.isNullOrEmpty().not() && userId!!.contains(userID!!)
    }

    @JvmStatic
    fun saveUser(user: UserModel?) {
        if (user == null) return
        // The old level must be read before cachedUser is replaced below. The level-up dialog flag
        // is set only when a previous user exists and the new level is higher.
        currentUser?.let {
            if (it.userLevel < user.userLevel) {
                UserPrefs.setUserShowLevelUpDialog()
            }
        }

        // The cache, the stored ID and the stored user are updated together, so the currentUser
        // getter finds matching IDs and keeps the cache.
        cachedUser = user
        UserPrefs.apply {
            setCurrentUserId(user.userID)
            setUser(user)
        }
    }

    @JvmStatic
    fun handleLoginResult(user: LoginResultModel, authType: Int): Boolean {
        val userModel = user.user
        // A missing user or an empty user ID counts as a failed login, and nothing is saved.
        return if (userModel?.userID.isNullOrEmpty()) {
            false
        } else {
            saveUser(userModel!!)
            // 保存账号类型
            UserPrefs.accountType = authType
            userModel.imToken?.let {
                UserPrefs.imToken = it
            }
            // The ID is read back from prefs after saveUser, so observers of LoginEvent see the
            // saved account.
            userId?.let {
                RxBus.getDefault().post(LoginEvent(it))
            }
            true
        }
    }

    @JvmStatic
    fun followUser(tag: String, targetID: String): i<EmptyHolder> {
        // With no stored user ID, no request is made and a NullPointerException is passed to i.b
        // instead.
        val endPoint = userId?.let {
            "/api/v17/android/{flavor}/{language}/phone/{density}/users/$it/followees/$targetID"
        } ?: return i.b(NullPointerException())
        val model = FollowModel(tag, StateManager.getInstance().topPageSource ?: "")
        return HttpClient.API.followUserV17(endPoint, model)
                .a(UserAuthRepository.LoginEventPublisher(targetID, tag))
                .a(RxUtils.applyNetworkSchedulers())
    }

    @JvmStatic
    fun unfollowUser(tag: String, targetID: String): i<ApiResponse> {
        return userId?.let {
            HttpClient.API.unfollowUserV17(it, targetID)
                    .a(UserAuthRepository.LoginFailureEventPublisher(targetID, tag))
                    .a(RxUtils.applyNetworkSchedulers())
        } ?: i.b(NullPointerException())
    }

    @JvmStatic
    fun logout() {
        logoutAndNotify(false)
    }

    @JvmStatic
    fun logoutAndNotify(changeAccount: Boolean) {
        // These are read before the ID is cleared and prefs are refreshed, so the LogoutEvent
        // carries the outgoing account's values.
        val preserveUser = currentUser
        val authType = UserPrefs.getAccountType2()
        val accessToken = UserPrefs.getOauthToken2()
        val oauthSecret = UserPrefs.getOauthSecret2()
        // An empty ID makes isLoggedIn false and forces currentUser to reload on its next read.
        UserPrefs.setCurrentUserId("") // 清空用户Id
        UserPrefs.refreshPrefs()
        RxBus.getDefault().post(LogoutEvent(preserveUser, accessToken, oauthSecret, authType, changeAccount))
    }

    @JvmStatic
    val isLoggedIn: Boolean
        get() = userId.isNullOrEmpty().not()

    @JvmStatic
    val isLoggedInUser: Boolean
        get() = isAnonymous.not()

    @JvmStatic
    val isAnonymous: Boolean
        get() = currentUser?.anonymous ?: true

    @JvmStatic
    fun anonymousLogin(): i<Boolean> {
        // The request is made only when no user ID is stored.
        if (!isLoggedIn) {
            return HttpClient.API.anonymousLogin()
                    .a(io.reactivex.a.b.a_2.a())
                    .a(UserAuthRepository.LoginResultHandler, Int.MAX_VALUE)
                    .a(RxUtils.applyNetworkSchedulers())
                    .a(AnonymousLoginChecker)
        }
        return i.a(true)
    }

    object AnonymousLoginChecker : e<LoginResultModel, Boolean> {
        override fun apply(res: LoginResultModel): Boolean {
            // Stores account type 5. The result is true whenever the response has a user, even if
            // its ID is empty and nothing was saved.
            handleLoginResult(res, 5)
            return res.user != null
        }
    }

    //region RxBus Event Observer

    @JvmStatic
    fun observeLogoutEvent(): i<LogoutEvent> {
        return RxBus.getDefault().toObservable(LogoutEvent::class.java)
    }

    @JvmStatic
    fun observeLoginEvent(): i<LoginEvent> {
        return RxBus.getDefault().toObservable(LoginEvent::class.java)
    }

    @JvmStatic
    fun observeUserUpdate(): i<UserTagInfo> {
        return RxBus.getDefault().toObservable(UserTagInfo::class.java)
                .a(io.reactivex.a.b.a_2.a())
    }

    //endregion


    @JvmStatic
    fun createLoginTask(context: Context): i<*> {
        return LoginGate(context).warm(null)
    }

}
