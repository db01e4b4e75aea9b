/*
 * Keeps the signed-in user's identity in one process-wide object. UserPrefs stores the id, tokens
 * and profile, and a cached UserModel is kept in memory. Login, registration and anonymous login
 * share one chain: the API call, then saveLoginSession to store the id and OAuth tokens, then
 * fetchUserInfo to load the profile, which saveUser stores. Follow, unfollow, login and logout
 * results are posted to RxBus, and the observe methods expose those streams. saveLoginSession has
 * to run before fetchUserInfo, because userId and currentUser read the id that it stores.
 */
package com.lorrenia.starmaker.user

import android.content.Context

import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserModelWrapper
import com.lorrenia.starmaker.user.model.UserTagInfo
import com.lorrenia.starmaker.user.network.ApiClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.starmaker.user.loginguard.LoginGate
import com.lorrenia.starmaker.user.model.EmptyHolder
import com.lorrenia.starmaker.user.model.FollowModel
import com.lorrenia.starmaker.user.model.LoginEvent
import com.lorrenia.starmaker.user.model.LogoutEvent

/**
 * 用户身份验证用的repo
 */
object UserHelper {
    @JvmStatic
    val appContext: Context = App.INSTANCE
    /**
     * In-memory copy of the stored profile. currentUser reloads it from UserPrefs when it is null
     * or when its userID differs from the stored id.
     */
    private var cachedUser: UserModel? = null

    @JvmStatic
    val currentUser: UserModel?
        get() {
            val user = cachedUser
            if (user != null) {
                // A cached user from another account, for example after setCurrentUserId changed
                // the stored id, is replaced by whatever UserPrefs.user holds now.
                if (user.userID != userId)
                    cachedUser = UserPrefs.user
            } else {
                cachedUser = UserPrefs.user
            }

            return cachedUser
        }

    @JvmStatic
    val userId: String?
        get() = UserPrefs.currentUserId

    @JvmStatic
    fun isCurrentUserId(userID: String?): Boolean {
        // Both ids must be non-empty and equal, so two nulls or two empty strings give false.
        return userId.isNullOrEmpty().not() && userID.isNullOrEmpty().not() && userId == userID
    }

    @JvmStatic
    fun saveUser(user: UserModel?) {
        if (user == null) return
        // Compares against the previously known user before overwriting it. A rise in userLevel,
        // say from 3 to 4, sets the level-up dialog flag, while an equal or lower level leaves the
        // flag as it was.
        currentUser?.let {
            if (it.userLevel < user.userLevel) {
                UserPrefs.userShowLevelUpDialog = true
            }
        }

        // The cache and the stored id are set together, so the next currentUser read finds
        // matching ids and keeps the cache.
        cachedUser = user
        UserPrefs.apply {
            setCurrentUserId(user.userID)
            setUser(user)
        }
    }

    @JvmStatic
    fun handleLoginResult(user: LoginResultModel, authType: Int): Boolean {
        val userModel = user.user
        // A result without a user id returns false, and nothing is stored or posted.
        return if (userModel?.userID.isNullOrEmpty()) {
            false
        } else {
            saveUser(userModel!!)
            // 保存账号类型
            UserPrefs.accountType = authType
            userModel.imToken?.let {
                UserPrefs.imToken = it
            }
            // The LoginEvent carries the id that saveUser just stored.
            userId?.let {
                RxBus.getInstance().post(LoginEvent(it))
            }
            true
        }
    }

    @JvmStatic
    fun followUser(tag: String, targetID: String): Observable<EmptyHolder> {
        // With no stored user ID, no request is made and a NullPointerException is passed to
        // Observable.error instead.
        val endPoint = userId?.let {
            "/api/v17/android/{flavor}/{language}/phone/{density}/users/$it/followees/$targetID"
        } ?: return Observable.error(NullPointerException())
        // A null topPageSource is sent as an empty string.
        val model = FollowModel(tag, StateManager.getInstance().topPageSource ?: "")
        // Each response posts UserTagInfo(targetID, true, tag) to RxBus.
        return ApiClient.API.followUser(endPoint, model)
                .doOnNext(UserTagSuccessConsumer(targetID, tag))
                .compose(RxUtils.getRetryTransformer())
    }

    @JvmStatic
    fun unfollowUser(tag: String, targetID: String): Observable<ApiResponse> {
        // Each response posts UserTagInfo(targetID, false, tag). With no stored id, the result is
        // Observable.error(NullPointerException()).
        return userId?.let {
            ApiClient.API.unfollowUser(it, targetID)
                    .doOnNext(UserTagFailureConsumer(targetID, tag))
                    .compose(RxUtils.getRetryTransformer())
        } ?: Observable.error(NullPointerException())
    }

    @JvmStatic
    fun logout() {
        // Same as logoutAndNotify with changeAccount set to false.
        logoutAndNotify(false)
    }

    @JvmStatic
    fun logoutAndNotify(changeAccount: Boolean) {
        // The outgoing user and credentials are read before the id is cleared, so LogoutEvent can
        // carry the account being left. After the clear, isLoggedIn is false.
        val preserveUser = currentUser
        val authType = UserPrefs.accountType
        val accessToken = UserPrefs.oauthToken
        val oauthSecret = UserPrefs.oauthSecret
        UserPrefs.setCurrentUserId("") // 清空用户Id
        UserPrefs.refreshPrefs()
        RxBus.getInstance().post(LogoutEvent(preserveUser, accessToken, oauthSecret, authType, changeAccount))
    }

    /**
     * Any non-empty stored id counts, including the id of an anonymous session.
     */
    @JvmStatic
    val isLoggedIn: Boolean
        get() = userId.isNullOrEmpty().not()

    @JvmStatic
    val isLoggedInUser: Boolean
        get() = isAnonymous.not()

    /**
     * With no user available the session counts as anonymous, so isLoggedInUser is false.
     */
    @JvmStatic
    val isAnonymous: Boolean
        get() = currentUser?.anonymous ?: true

    @JvmStatic
    fun anonymousLogin(): Observable<Boolean> {
        // An existing stored id, anonymous or not, returns true at once without a request.
        if (!isLoggedIn) {
            // Results move to the main thread before the mapper, so session storage and the
            // profile request setup run there. The flatMap has no concurrency limit.
            return ApiClient.API.anonymousLogin()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(AnonymousLoginResponseMapper, Int.MAX_VALUE)
                    .compose(RxUtils.getRetryTransformer())
                    .map(AnonymousLoginChecker)
        }
        return Observable.just(true)
    }

    object AnonymousLoginChecker : Function<LoginResultModel, Boolean> {
        override fun apply(res: LoginResultModel): Boolean {
            // Passes 5 as authType. The returned Boolean only reports whether a user came back,
            // not whether handleLoginResult accepted it.
            handleLoginResult(res, 5)
            return res.user != null
        }
    }

    //region RxBus Event Observer

    @JvmStatic
    fun observeLogoutEvent(): Observable<LogoutEvent> {
        return RxBus.getInstance().toObservable(LogoutEvent::class.java)
    }

    @JvmStatic
    fun observeLoginEvent(): Observable<LoginEvent> {
        return RxBus.getInstance().toObservable(LoginEvent::class.java)
    }

    @JvmStatic
    fun observeUserUpdate(): Observable<UserTagInfo> {
        // Unlike the two streams above, this one switches delivery to the main thread.
        return RxBus.getInstance().toObservable(UserTagInfo::class.java)
                .observeOn(AndroidSchedulers.mainThread())
    }

    //endregion


    @JvmStatic
    fun createLoginTask(context: Context): Observable<Boolean> {
        return LoginGate(context).requestLogin(null)
    }



        fun login(loginModel: LoginModel): Observable<LoginResultModel> {
            // The device id is attached only when the current session is anonymous.
            if (isLoggedIn && isAnonymous) {
                loginModel.anonDeviceId = DeviceUtils3.getDeviceId()
            }
            return ApiClient.API.login(loginModel).observeOn(AndroidSchedulers.mainThread()).flatMap(LoginResponseMapper, Int.MAX_VALUE).compose(RxUtils.getRetryTransformer())

        }

        fun register(registerModel: RegisterModel): Observable<LoginResultModel> {
            if (isLoggedIn && isAnonymous) {
                registerModel.anonDeviceId = DeviceUtils3.getDeviceId()
            }
            return ApiClient.API.register(registerModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RegisterResponseMapper, Int.MAX_VALUE)
                    .compose(RxUtils.getRetryTransformer())
        }

        /**
         * Register, login and anonymous-login mappers all store the session first, then load the
         * profile.
         */
        private object RegisterResponseMapper : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(t: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(t)
                return fetchUserInfo(t)
            }
        }

        private object LoginResponseMapper : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(t: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(t)
                return fetchUserInfo(t)
            }
        }

        internal object AnonymousLoginResponseMapper : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(t: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(t)
                // Beyond the shared steps, the anonymous mapper also copies the language-selector
                // flag when a config is present.
                val anonymousConfig = t.anonymousConfig
                if (anonymousConfig != null) {
                    // A null showLangSelector reads as false; a missing config leaves the stored flag
                    // unchanged.
                    UserPrefs.isNeedShowLangSelector = anonymousConfig.showLangSelector ?: false
                }
                return fetchUserInfo(t)
            }
        }

        /**
         * Ignores the ApiResponse it receives and uses the LoginRespResult captured at
         * construction instead.
         */
        class CapturedResultMapper(private val result: LoginRespResult) : Function<ApiResponse, Observable<LoginResultModel>> {
            override fun apply(t: ApiResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return fetchUserInfo(result)
            }
        }

        /**
         * Behaves the same as CapturedResultMapper.
         */
        class CapturedResultNextMapper(private val result: LoginRespResult) : Function<ApiResponse, Observable<LoginResultModel>> {
            override fun apply(t: ApiResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return fetchUserInfo(result)
            }
        }

        fun fetchUserInfo(t: LoginRespResult): Observable<LoginResultModel> {
            // userID is turned into a string. A null or empty id gives an error stream instead of
            // a request.
            val resUserIdStr = t.userAuth?.userID?.toString()
            val userInfoObservable: Observable<UserModel> = if (resUserIdStr == null || resUserIdStr.isEmpty()) {
                Observable.error(NullPointerException())
            } else {
                // The profile is saved through UserModelConsumer as it arrives, and is then
                // wrapped in a LoginResultModel.
                ApiClient.API.getUserProfileByUrl("/api/v17/android/{flavor}/{language}/phone/{density}/users/" + resUserIdStr)
                        .doOnNext(UserModelConsumer)
                        .compose(RxUtils.getRetryTransformer())
            }
            return userInfoObservable
                    .map(UserToLoginResultMapper)
        }

        private object UserToLoginResultMapper : Function<UserModel, LoginResultModel> {
            override fun apply(t: UserModel): LoginResultModel {
                return LoginResultModel().apply {
                    user = t
                }
            }
        }

        private object UserModelConsumer : Consumer<UserModel> {
            override fun accept(t: UserModel) {
                saveUser(t)
            }
        }

        object ProfileUserConsumer : Consumer<UserModelWrapper> {
            override fun accept(profile: UserModelWrapper) {
                val user = profile.user
                // Profiles without a user are ignored.
                if (user != null) {
                    saveUser(user)
                }
            }
        }


        fun saveLoginSession(result: LoginRespResult) {
            // The !! operators throw NullPointerException when userAuth or any of the three fields
            // is missing, and inside the flatMap mappers this reaches the stream as an error. The
            // id is stored first, so a missing token still leaves the new id set.
            UserPrefs.setCurrentUserId(result.userAuth?.userID!!.toString())
            UserPrefs.oauthToken = result.userAuth?.oauthToken!!
            UserPrefs.oauthSecret = result.userAuth?.oauthTokenSecret!!
        }

        internal class UserTagSuccessConsumer(private val id: String, private val tag: String) : Consumer<EmptyHolder> {
            override fun accept(t: EmptyHolder) {
                // Posts the target id with true and the tag for observeUserUpdate subscribers.
                RxBus.getInstance().post(UserTagInfo(id, true, tag))
            }
        }

        internal class UserTagFailureConsumer(private val id: String, private val tag: String) : Consumer<ApiResponse> {
            override fun accept(t: ApiResponse) {
                // Posts the target id with false and the tag, and is attached to unfollow
                // responses.
                RxBus.getInstance().post(UserTagInfo(id, false, tag))
            }
        }
}
