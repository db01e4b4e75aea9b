/*
 * Declares the Retrofit endpoints of the app's backend: push receipts, notifications, config,
 * device registration, likes, logout, sharing, user profiles, feeds, reward missions and error
 * reports. Methods returning Call are run by the caller, for example with an ApiCallback; methods
 * returning Observable are subscribed through RxJava. Every fixed path shares the
 * /api/v17/android/ftp/{language}/phone/{density}/ prefix, while uploadSigned and getUrl take
 * their whole URL at call time.
 */
package com.lorrenia.starmaker.api;

import com.lorrenia.framework.network.converter.ApiResponse;
import com.lorrenia.starmaker.config.AppConfigBean;
import com.lorrenia.starmaker.config.ContentConfig;
import com.lorrenia.starmaker.config.ReadStatusBean;
import com.lorrenia.starmaker.profile.model.ProfileTriple;
import com.lorrenia.starmaker.push.ReportPushReceiveBean;
import com.lorrenia.starmaker.reward.model.AuthInfo;
import com.lorrenia.starmaker.reward.model.AwardInfo;
import com.lorrenia.starmaker.reward.model.GuideConfig;
import com.lorrenia.starmaker.reward.model.TaskMessage;
import com.lorrenia.starmaker.share.a.MissionDownload;
import com.lorrenia.starmaker.share.b.ShareRecordingResultModel;
import com.lorrenia.starmaker.ui.playlist.model.CommentRequest;
import com.lorrenia.starmaker.ui.playlist.model.PlaylistResponse;
import com.lorrenia.starmaker.user.model.DeviceModel;
import com.lorrenia.starmaker.user.model.DeviceRequest;
import com.lorrenia.starmaker.user.model.UserModelWrapper;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Reports that a push message was received, sending the bean as the request body and getting
     * back the shared ApiResponse wrapper.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/push/receive")
    Observable<ApiResponse> reportPushReceive(@Body ReportPushReceiveBean requestBody);

    /**
     * Updates one notification of one user with a ReadStatusBean body. It returns the raw
     * ResponseBody, so the caller parses the reply itself.
     */
    @PATCH("/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/notification/{notification_id}")
    Call<ResponseBody> updateNotification(@Path("language") String language,
                               @Path("density") String density,
                               @Path("user_id") String userId,
                               @Path("notification_id") String notificationId,
                               @Body ReadStatusBean readStatus);


    /**
     * Fetches the content configuration for the given language and density.
     */
    @GET("/api/v17/android/ftp/{language}/phone/{density}/app/content/config")
    Observable<ContentConfig> getContentConfig(@Path("language") String language,
                                      @Path("density") String density);

    /**
     * 读取app简单设置
     *
     * @return AppConfigBean appConfigBean
     */
    @Headers("OpApiName:config")
    @GET("/api/v17/android/ftp/{language}/phone/{density}/config")
    Call<AppConfigBean> getConfig(@Path("language") String language,
                                 @Path("density") String density,
                                 @Query("haveFB") String haveFB,
                                 @Query("firstStartUp") String firstStartUp
    );

    /**
     * Same path and static OpApiName header as getConfig, plus an extra need_huanxin_user integer
     * query. Both methods send haveFB and firstStartUp as string queries.
     */
    @Headers("OpApiName:config")
    @GET("/api/v17/android/ftp/{language}/phone/{density}/config")
    Call<AppConfigBean> getConfigWithHuanxinUser(@Path("language") String language,
                                                @Path("density") String density,
                                                @Query("haveFB") String haveFB,
                                                @Query("firstStartUp") String firstStartUp,
                                                @Query("need_huanxin_user") int needHuanxinUser
    );

    /**
     * 注册device
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/device")
    Call<DeviceModel> registerDevice(
            @Path("language") String language,
            @Path("density") String density,
            @Path("user_id") String userId,
            @Body DeviceRequest deviceRequest);

    /**
     * Posts the same DeviceRequest body as registerDevice to a sibling device sub-path, and gets a
     * plain ApiResponse instead of a DeviceModel.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/device/xiaomi")
    Call<ApiResponse> registerXiaomiDevice(
            @Path("language") String language,
            @Path("density") String density,
            @Path("user_id") String userId,
            @Body DeviceRequest deviceRequest);

    /**
     * Like and unlike share one path and differ only by HTTP method: POST adds the like for the
     * recording and DELETE removes it.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/likes/{recording_id}")
    Observable<ApiResponse> likeRecording(@Path("recording_id") String recordingId);

    @DELETE("/api/v17/android/ftp/{language}/phone/{density}/likes/{recording_id}")
    Observable<ApiResponse> unlikeRecording(@Path("recording_id") String recordingId);

    @POST
    Call<ResponseBody> uploadSigned(@HeaderMap Map<String, String> headers, @Url String url,
                         @Header("sign") String sign, @Body RequestBody body);

    // for logging out
    @POST("/api/v17/android/ftp/{language}/phone/{density}/logout/{user_id}")
    Observable<ApiResponse> logout(
            @Header("accessToken") String token,
            @Header("oauthTokenSecret") String tokenSecret,
            @Path("user_id") String userId,
            @Body DeviceRequest deviceRequest);

    /**
     * channel is an integer query parameter; for example, channel=2 produces
     * ".../to-channel?channel=2".
     */
    @GET("/api/v17/android/ftp/{language}/phone/{density}/share/{recording_id}/to-channel")
    Observable<ShareRecordingResultModel> shareToChannel(
            @Path("recording_id") String recordingId,
            @Query("channel") int channel
    );


    /*********************************
     * User Profile 模块
     */
    @PUT("/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/images")
    Observable<ApiResponse> uploadUserImages(
            @Path("user_id") String userId,
            @Body ProfileTriple entity
    );

    /**
     * Loads one user's profile, wrapped in UserModelWrapper.
     */
    @GET("/api/v17/android/ftp/{language}/phone/{density}/users/profile/{user_id}")
    Observable<UserModelWrapper> getUserProfile(
            @Path("user_id") String userId
    );

    /**
     * Profile edits go as a raw RequestBody, so the caller chooses the content type and encoding.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/users/profile/edit")
    Observable<ApiResponse> editUserProfile(@Body RequestBody body);

    /**
     * Fetches a PlaylistResponse from a URL given at call time; a relative URL resolves against
     * the Retrofit base URL.
     */
    @GET
    Observable<PlaylistResponse> getUrl(
            @Url String url
    );

    /**
     * Returns the same PlaylistResponse type as getUrl, for one user's feed.
     */
    @GET("/api/v17/android/ftp/{language}/phone/{density}/sm/user/feeds")
    Observable<PlaylistResponse> getUserFeeds(
            @Query("user_id") String userId
    );

    /**
     * Like and share both send a CommentRequest body and get back an ApiResponse.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/sm/like")
    Observable<ApiResponse> likeSm(@Body CommentRequest body);

    @POST("/api/v17/android/ftp/{language}/phone/{density}/sm/share")
    Observable<ApiResponse> shareSm(@Body CommentRequest body);

    /**
     * POST with no body or parameters.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/app/set")
    Observable<ApiResponse> setAppSettings();

    /**
     * The caller builds the raw request body.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/user/age_invisible")
    Observable<ApiResponse> setAgeInvisible(@Body RequestBody body);

    /*****************************************
     * 积分相关
     */

    @GET("/api/v17/android/ftp/{language}/phone/{density}/mission/award-guide")
    Observable<GuideConfig> getAwardGuide();

    /**
     * Mission endpoints post an AuthInfo body and mostly return a TaskMessage.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/register")
    Observable<TaskMessage> registerMission(@Body AuthInfo authInfo);

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/push")
    Observable<TaskMessage> pushMission(@Body AuthInfo authInfo);

    @GET("/api/v17/android/ftp/{language}/phone/{density}/mission/download")
    Observable<MissionDownload> getMissionDownload();

    @GET("/api/v17/android/ftp/{language}/phone/{density}/mission/pull-new")
    Observable<TaskMessage> pullNewMissions();

    /**
     * The watch-video mission returns an AwardInfo rather than a TaskMessage.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/watch-video")
    Observable<AwardInfo> missionWatchVideo(@Body AuthInfo info);

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/task-share")
    Observable<TaskMessage> missionTaskShare(@Body AuthInfo info);

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/sing")
    Observable<TaskMessage> missionSing(@Body AuthInfo info);//唱歌

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/comment")
    Observable<TaskMessage> missionComment(@Body AuthInfo info);//评论歌曲

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/view")
    Observable<TaskMessage> missionView(@Body AuthInfo info);

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/listen")
    Observable<TaskMessage> missionListen(@Body AuthInfo info);//在线听歌

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/ktv")
    Observable<TaskMessage> missionKtv(@Body AuthInfo info);//KTV 点歌

    @POST("/api/v17/android/ftp/{language}/phone/{density}/mission/level-up")
    Observable<TaskMessage> missionLevelUp(@Body AuthInfo info);

    /**
     * Called by ApiErrorReporter.reportError with the code, message and API info in an
     * SMReportEntity.
     */
    @POST("/api/v17/android/ftp/{language}/phone/{density}/error/report")
    Observable<ApiResponse> reportError(@Body SMReportEntity smReportEntity);

}
