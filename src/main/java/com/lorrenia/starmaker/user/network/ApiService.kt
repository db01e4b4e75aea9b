/*
 * Declares the user module's Retrofit endpoints as RxJava Observables: login and registration,
 * password and account binding, profile edits, friend recommendations and follows, languages and
 * the deep-link lookup. ApiClient.API supplies the implementation, and DeepLinkHelper is one
 * caller. Most paths carry {flavor}, {language} and {density} segments that no parameter in these
 * signatures fills, while the two @Url methods take a full address from the caller instead.
 * Response bodies are mapped to the model classes by whatever converter the framework factory
 * configures.
 */
package com.lorrenia.starmaker.user.network

import com.lorrenia.framework.network.converter.ApiResponse
import com.lorrenia.starmaker.user.guide.LanguageListResponse
import com.lorrenia.starmaker.user.model.BindFaceBookModel
import com.lorrenia.starmaker.user.model.BindPasswordModel
import com.lorrenia.starmaker.user.model.CheckEmailModel
import com.lorrenia.starmaker.user.model.EditProfileModel
import com.lorrenia.starmaker.user.model.EmailHolder
import com.lorrenia.starmaker.user.model.EmptyHolder
import com.lorrenia.starmaker.user.model.FollowModel
import com.lorrenia.starmaker.user.model.ImageContent
import com.lorrenia.starmaker.user.model.LoginModel
import com.lorrenia.starmaker.user.model.LoginRespResult
import com.lorrenia.starmaker.user.model.ProfileStepModel
import com.lorrenia.starmaker.user.model.RecommendFriendModel
import com.lorrenia.starmaker.user.model.RegisterModel
import com.lorrenia.starmaker.user.model.StringHolder
import com.lorrenia.starmaker.user.model.SuggestStageNameModel
import com.lorrenia.starmaker.user.model.UserModel
import com.lorrenia.starmaker.user.model.UserModelWrapper
import com.lorrenia.starmaker.user.model.UserProfileWrapper
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.Url

interface ApiService {

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/register")
    fun register(@Body model: RegisterModel): Observable<LoginRespResult>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/login")
    fun login(@Body model: LoginModel): Observable<LoginRespResult>

    /**
     * Sends no body, and the response has the same LoginRespResult shape as register and login.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/sm/anonymous")
    fun anonymousLogin(): Observable<LoginRespResult>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/sm/user/third")
    fun getThirdPartyAccounts(): Observable<UserProfileWrapper>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/password/lost")
    fun resetPassword(@Body model: EmailHolder): Observable<ApiResponse>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/bind/facebook")
    fun bindFacebook(@Body model: BindFaceBookModel): Observable<ApiResponse>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/pwd/set")
    fun setPassword(@Body model: BindPasswordModel): Observable<ApiResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/stagename/suggest")
    fun suggestStageName(@Query("stagename") stageName: String): Observable<SuggestStageNameModel>

    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/edit")
    fun editProfile(@Body model: EditProfileModel): Observable<ApiResponse>

    /**
     * Posts a single StepInfo and gets a whole ProfileStepModel back.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/nux")
    fun submitNux(@Body stepInfo: ProfileStepModel.StepInfo): Observable<ProfileStepModel>

    /**
     * Retrofit leaves out a query parameter whose value is null, so email_token is simply absent
     * when it is not given.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/checkEmail")
    fun checkEmail(@Query("email") email: String, @Query("email_token") email_token: String?): Observable<CheckEmailModel>

    /**
     * The Kotlin parameter no_recommend is sent under the is_nv query key, and page is passed
     * through as an integer.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/friends/recommend")
    fun recommendFriends(@Query("source") source: String, @Query("page") page: Int, @Query("is_nv") no_recommend: Boolean, @Query("content_language") content_language: String): Observable<RecommendFriendModel>

    /**
     * Follows several users in one call: userId in the path is the follower, and the ids to follow
     * go in the body as a list.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/user_ids")
    fun followUsers(@Path("user_id") userId: String, @Body userIds: List<String>): Observable<ApiResponse>

    /**
     * Removes a single followee, taking one id in the path rather than a list in the body as
     * followUsers does.
     */
    @DELETE("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/followees/{follow_id}")
    fun unfollowUser(@Path("user_id") userId: String, @Path("follow_id") followId: String): Observable<ApiResponse>

    /**
     * The caller supplies the whole URL, which replaces any relative path, and the reply body is
     * read as EmptyHolder.
     */
    @POST
    fun followUser(@Url url: String, @Body model: FollowModel): Observable<EmptyHolder>

    /**
     * Uses PUT with an ImageContent body for the given user id.
     */
    @PUT("/api/v17/android/{flavor}/{language}/phone/{density}/users/{user_id}/images")
    fun updateImages(@Path("user_id") userId: String, @Body model: ImageContent): Observable<ApiResponse>

    /**
     * Sends the language list as the request body.
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/users/language/update")
    fun updateLanguages(@Body languages: List<String>): Observable<ApiResponse>

    /**
     * Each null argument drops its query parameter, and DeepLinkHelper passes gps as null, so GPS
     * is never sent from that caller.
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/deep-link")
    fun fetchDeepLink(@Query("resolution") resolution: String?,
                      @Query("pixel_ratio") pixelRatio: Float?,
                      @Query("GPS") gps: String?,
                      @Query("ip") ip: String?,
                      @Query("os") os: String?,
                      @Query("os_version") os_version: String?): Observable<StringHolder>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/multi-languages")
    fun getLanguageGuides(@Query("type") type: String): Observable<LanguageListResponse>

    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/users/profile/{user_id}")
    fun getUserProfile(@Path("user_id") userId: String): Observable<UserModelWrapper>

    /**
     * Adds a fixed OpApiName header and, unlike getUserProfile, maps the body straight to
     * UserModel without a wrapper.
     */
    @GET
    @Headers("OpApiName:user_profile")
    fun getUserProfileByUrl(@Url url: String): Observable<UserModel>
}
