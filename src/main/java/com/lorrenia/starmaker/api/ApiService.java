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

import io.reactivex.i;

import java.util.Map;

import okhttp3.aa;
import okhttp3.ac;

import retrofit2.b.a_2;
import retrofit2.b.f;
import retrofit2.b.j;
import retrofit2.b.k;
import retrofit2.b.n;
import retrofit2.b.o;
import retrofit2.b.p;
import retrofit2.b.s;
import retrofit2.b.t;
import retrofit2.b.x;
import retrofit2.b_2;

/**
 * Every path starts with /api/v17/android/ftp/{language}/phone/{density}. Methods that declare
 * language and density fill those two segments.
 */
public interface ApiService {

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/push/receive")
    i<ApiResponse> reportPushReceive(@a_2 ReportPushReceiveBean requestBody);

    @n(a = "/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/notification/{notification_id}")
    b_2<ac> updateNotification(@s(a = "language") String language,
                               @s(a = "density") String density,
                               @s(a = "user_id") String userId,
                               @s(a = "notification_id") String notificationId,
                               @a_2 ReadStatusBean readStatus);


    /**
     * Answers with ContentConfig itself rather than an ApiResponse.
     */
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/app/content/config")
    i<ContentConfig> getContentConfig(@s(a = "language") String language,
                                      @s(a = "density") String density);

    /**
     * 读取app简单设置
     *
     * @return AppConfigBean appConfigBean
     */
    @k(a = "OpApiName:config")
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/config")
    b_2<AppConfigBean> getConfig(@s(a = "language") String language,
                                 @s(a = "density") String density,
                                 @t(a = "haveFB") String haveFB,
                                 @t(a = "firstStartUp") String firstStartUp
    );

    /**
     * Uses the same path and "OpApiName:config" marker as getConfig and differs only by the extra
     * need_huanxin_user int. A path change must be made in both methods.
     */
    @k(a = "OpApiName:config")
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/config")
    b_2<AppConfigBean> getConfigWithHuanxinUser(@s(a = "language") String language,
                                                @s(a = "density") String density,
                                                @t(a = "haveFB") String haveFB,
                                                @t(a = "firstStartUp") String firstStartUp,
                                                @t(a = "need_huanxin_user") int needHuanxinUser
    );

    /**
     * 注册device
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/device")
    b_2<DeviceModel> registerDevice(
            @s(a = "language") String language,
            @s(a = "density") String density,
            @s(a = "user_id") String userId,
            @a_2 DeviceRequest deviceRequest);

    /**
     * Uses the registerDevice path with /xiaomi appended and the same DeviceRequest body, but
     * answers with only an ApiResponse, not a DeviceModel.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/device/xiaomi")
    b_2<ApiResponse> registerXiaomiDevice(
            @s(a = "language") String language,
            @s(a = "density") String density,
            @s(a = "user_id") String userId,
            @a_2 DeviceRequest deviceRequest);

    /**
     * likeRecording and unlikeRecording use an identical path and differ only in the method
     * annotation, so both path strings must stay in step.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/likes/{recording_id}")
    i<ApiResponse> likeRecording(@s(a = "recording_id") String recordingId);

    @retrofit2.b.b(a = "/api/v17/android/ftp/{language}/phone/{density}/likes/{recording_id}")
    i<ApiResponse> unlikeRecording(@s(a = "recording_id") String recordingId);

    /**
     * Has no fixed path. The full target is the url argument, and caller-supplied headers plus a
     * separate sign value are sent along with the body.
     */
    @o
    b_2<ac> uploadSigned(@j Map<String, String> headers, @x String url,
                         @retrofit2.b.i(a = "sign") String sign, @a_2 aa body);

    // for logging out
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/logout/{user_id}")
    i<ApiResponse> logout(
            @retrofit2.b.i(a = "accessToken") String token,
            @retrofit2.b.i(a = "oauthTokenSecret") String tokenSecret,
            @s(a = "user_id") String userId,
            @a_2 DeviceRequest deviceRequest);

    /**
     * recording_id fills the path, while channel is sent as an int query value.
     */
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/share/{recording_id}/to-channel")
    i<ShareRecordingResultModel> shareToChannel(
            @s(a = "recording_id") String recordingId,
            @t(a = "channel") int channel
    );


    /*********************************
     * User Profile 模块
     */
    @p(a = "/api/v17/android/ftp/{language}/phone/{density}/users/{user_id}/images")
    i<ApiResponse> uploadUserImages(
            @s(a = "user_id") String userId,
            @a_2 ProfileTriple entity
    );

    /**
     * Profile reads put the user id in the path. The edit call below takes no user id argument at
     * all.
     */
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/users/profile/{user_id}")
    i<UserModelWrapper> getUserProfile(
            @s(a = "user_id") String userId
    );

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/users/profile/edit")
    i<ApiResponse> editUserProfile(@a_2 aa body);

    /**
     * Like uploadSigned, has no fixed path. The whole address comes from the url argument, and the
     * reply is read as a PlaylistResponse.
     */
    @f
    i<PlaylistResponse> getUrl(
            @x String url
    );

    /**
     * Here user_id is a query value, unlike the profile calls above, which put it in the path.
     */
    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/sm/user/feeds")
    i<PlaylistResponse> getUserFeeds(
            @t(a = "user_id") String userId
    );

    /**
     * likeSm and shareSm take the same CommentRequest body type.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/sm/like")
    i<ApiResponse> likeSm(@a_2 CommentRequest body);

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/sm/share")
    i<ApiResponse> shareSm(@a_2 CommentRequest body);

    /**
     * Takes no arguments and sends nothing beyond the path.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/app/set")
    i<ApiResponse> setAppSettings();

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/user/age_invisible")
    i<ApiResponse> setAgeInvisible(@a_2 aa body);

    /*****************************************
     * 积分相关
     */

    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/award-guide")
    i<GuideConfig> getAwardGuide();

    /**
     * Every mission call from here on takes an AuthInfo body. Most of them answer with
     * TaskMessage.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/register")
    i<TaskMessage> registerMission(@a_2 AuthInfo authInfo);

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/push")
    i<TaskMessage> pushMission(@a_2 AuthInfo authInfo);

    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/download")
    i<MissionDownload> getMissionDownload();

    @f(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/pull-new")
    i<TaskMessage> pullNewMissions();

    /**
     * The only mission call that answers with AwardInfo instead of TaskMessage.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/watch-video")
    i<AwardInfo> missionWatchVideo(@a_2 AuthInfo info);

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/task-share")
    i<TaskMessage> missionTaskShare(@a_2 AuthInfo info);

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/sing")
    i<TaskMessage> missionSing(@a_2 AuthInfo info);//唱歌

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/comment")
    i<TaskMessage> missionComment(@a_2 AuthInfo info);//评论歌曲

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/view")
    i<TaskMessage> missionView(@a_2 AuthInfo info);

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/listen")
    i<TaskMessage> missionListen(@a_2 AuthInfo info);//在线听歌

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/ktv")
    i<TaskMessage> missionKtv(@a_2 AuthInfo info);//KTV 点歌

    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/mission/level-up")
    i<TaskMessage> missionLevelUp(@a_2 AuthInfo info);

    /**
     * Takes the SMReportEntity that ApiErrorReporter builds from the error code, message and api
     * info.
     */
    @o(a = "/api/v17/android/ftp/{language}/phone/{density}/error/report")
    i<ApiResponse> reportError(@a_2 SMReportEntity smReportEntity);

}
