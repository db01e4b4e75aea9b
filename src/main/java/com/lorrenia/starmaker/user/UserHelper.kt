package com.lorrenia.starmaker.user

import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.LoginResultModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserModelWrapper
import com.lorrenia.starmaker.user.model.UserTagInfo
import com.lorrenia.starmaker.user.model.UserTagResponse
import com.lorrenia.starmaker.user.network.HttpClient
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 用户身份验证用的repo
 */
class UserHelper {

    companion object {

        fun login(loginModel: LoginModel): Observable<LoginResultModel> {
            // The anonymous device id is sent only when logged out in anonymous mode.
            if (UserManager.isLoggedOut() && UserManager.isAnonymous()) {
                loginModel.anonDeviceId = DeviceUtils2.getAnonDeviceId()
            }
            // observeOn before flatMap runs the mapper, which stores the session, on the main
            // thread; Int.MAX_VALUE leaves flatMap concurrency unbounded.
            return HttpClient.API.login(loginModel).observeOn(AndroidSchedulers.mainThread()).flatMap(LoginResponseMapper, Int.MAX_VALUE).compose(RxUtils.applyNetworkSchedulers())

        }

        fun register(registerModel: RegisterModel): Observable<LoginResultModel> {
            if (UserManager.isLoggedOut() && UserManager.isAnonymous()) {
                registerModel.anonDeviceId = DeviceUtils2.getAnonDeviceId()
            }
            return HttpClient.API.register(registerModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(RegisterResponseMapper, Int.MAX_VALUE)
                    .compose(RxUtils.applyNetworkSchedulers())
        }

        /**
         * Same steps as the login mapper: store credentials, then load the user.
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

        /**
         * Also stores the anonymous flag when the response carries its config.
         */
        internal object AnonymousLoginResponseMapper : Function<LoginRespResult, Observable<LoginResultModel>> {
            override fun apply(t: LoginRespResult): Observable<LoginResultModel> {
                saveLoginSession(t)
                val anonymousConfig = t.anonymousConfig
                if (anonymousConfig != null) {
                    // A null enabled reads as false; a missing config leaves the stored flag
                    // unchanged.
                    UserPrefs.isAnonymousEnabled = anonymousConfig.enabled ?: false
                }
                return fetchUserInfo(t)
            }
        }

        /**
         * Ignores the ApiResponse it receives and completes with the result captured at
         * construction.
         */
        class CapturedResultMapper(private val result: LoginRespResult) : Function<ApiResponse, Observable<LoginResultModel>> {
            override fun apply(t: ApiResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return fetchUserInfo(result)
            }
        }

        class CapturedResultNextMapper(private val result: LoginRespResult) : Function<ApiResponse, Observable<LoginResultModel>> {
            override fun apply(t: ApiResponse): Observable<LoginResultModel> {
                saveLoginSession(result)
                return fetchUserInfo(result)
            }
        }

        /**
         * A missing or empty user id fails with NullPointerException without any request.
         */
        fun fetchUserInfo(t: LoginRespResult): Observable<LoginResultModel> {
            val resUserIdStr = t.userAuth?.userID?.toString()
            val userInfoObservable: Observable<UserModel> = if (resUserIdStr == null || resUserIdStr.isEmpty()) {
                Observable.error(NullPointerException())
            } else {
                // The user is saved before being mapped to LoginResultModel.
                HttpClient.API.getUserInfo("/api/v17/android/{flavor}/{language}/phone/{density}/users/" + resUserIdStr)
                        .doOnNext(UserModelConsumer)
                        .compose(RxUtils.applyNetworkSchedulers())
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
                UserManager.saveUser(t)
            }
        }

        object ProfileUserConsumer : Consumer<UserModelWrapper> {
            /**
             * A wrapper without a user saves nothing.
             */
            override fun accept(profile: UserModelWrapper) {
                val user = profile.user
                if (user != null) {
                    UserManager.saveUser(user)
                }
            }
        }


        /**
         * Throws NullPointerException if userAuth or any of its three fields is null; fields are
         * written in order, so a later failure leaves the earlier ones stored.
         */
        fun saveLoginSession(result: LoginRespResult) {
            UserPrefs.currentUserId = result.userAuth?.userID!!.toString()
            UserPrefs.oauthTokenPref = result.userAuth?.oauthToken!!
            UserPrefs.oauthSecretPref = result.userAuth?.oauthTokenSecret!!
        }

        /**
         * Success and failure post the same id and tag on RxBus, differing only in the flag.
         */
        internal class UserTagSuccessConsumer(private val id: String, private val tag: String) : Consumer<UserTagResponse> {
            override fun accept(t: UserTagResponse) {
                RxBus.getInstance().post(UserTagInfo(id, true, tag))
            }
        }

        internal class UserTagFailureConsumer(private val id: String, private val tag: String) : Consumer<ApiResponse> {
            override fun accept(t: ApiResponse) {
                RxBus.getInstance().post(UserTagInfo(id, false, tag))
            }
        }
    }
}
