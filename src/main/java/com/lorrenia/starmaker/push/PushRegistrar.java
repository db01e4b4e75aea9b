/*
 * Registers push tokens with the server, each at most once per six hours: registerFcmToken for the
 * Firebase token and registerDevice for the mi push token. Each checks its own UserPrefs
 * timestamp, needs a user id and a device id, and sends a DeviceRequest with the locale tag and
 * density bucket. Only a success callback updates the timestamp, so failed attempts allow a retry
 * on the next call. The reset methods store -1 so that the next call passes the check.
 */
package com.lorrenia.starmaker.push;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.api.ApiCallback;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;
import com.lorrenia.starmaker.user.model.DeviceRequest;

public class PushRegistrar  {
     static final String tag = PushRegistrar.class.getSimpleName();

    public static void registerFcmToken() {
        long current = System.currentTimeMillis();
        UserPrefs userPrefs = UserPrefs.INSTANCE;
        long lastRegisterFcmTime = userPrefs.getRegisterDeviceTime();
        // 6*60*60*1000 is 21,600,000 ms; after a reset to -1 the difference is the current time
        // plus one, which passes.
        if(current - lastRegisterFcmTime > 6*60*60*1000) {
            UserHelper userHelper = UserHelper.INSTANCE;
            final String userId = userHelper.getUserId();
            AppPreferences appPreferences = AppPreferences.INSTANCE;
            final String deviceId = appPreferences.getDeviceId();
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId)) {
                FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
                // The token arrives asynchronously; on failure, handleTokenError does nothing, so
                // the timestamp stays and a later call retries.
                firebaseInstanceId.getInstanceId()
                        .addOnSuccessListener((com.google.android.gms.tasks.OnSuccessListener<com.google.firebase.iid.InstanceIdResult>) result -> {
                            uploadToken(deviceId, userId, result);
                        }).addOnFailureListener((com.google.android.gms.tasks.OnFailureListener) e -> {
                            handleTokenError(e);
                        });
            }

        }
    }

    public static void resetFcmTimestamp() {
        UserPrefs.INSTANCE.setRegisterDeviceTime(-1);
    }

    public static void registerDevice() {
        long current = System.currentTimeMillis();
        UserPrefs userPrefs = UserPrefs.INSTANCE;
        long temp = userPrefs.getMiTokenRegisteredTime();
        if(current - temp > 6 * 60 * 60 * 1000) {
            UserHelper userHelper = UserHelper.INSTANCE;
            String userId = userHelper.getUserId();
            AppPreferences appPreferences = AppPreferences.INSTANCE;
            String deviceId = appPreferences.getDeviceId();
            AppPreferences appPreferences1 = AppPreferences.INSTANCE;
            String miToken = appPreferences1.getMiPushToken();

            // Any empty value skips the request and leaves the timestamp unchanged.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(miToken)) {
                DeviceRequest request = new DeviceRequest(deviceId, miToken, false);
                ApiManager apiManager = ApiManager.INSTANCE;
                DeviceRegisterCallback callback = new DeviceRegisterCallback(userId,deviceId,miToken);
                // The path language comes from AppUtils.getLocaleTag(), while the request body
                // uses the AppPreferences device id.
                ApiManager.getApi().registerXiaomiDevice(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), userId, request).enqueue(callback);

            }
        }
    }

    public static void resetDeviceTimestamp() {
        UserPrefs.INSTANCE.setMiTokenRegisteredTime(-1);
    }

    private static void handleTokenError(final Exception e) {
    }


    private static void uploadToken (String deviceId, String userId, com.google.firebase.iid.InstanceIdResult result) {
        String cloudToken = result.getToken();
        if (!TextUtils.isEmpty(cloudToken)) {
            // The token is written to AppPreferences before the request, so it is kept even if the
            // upload fails; an empty token skips both.
            AppPreferences.INSTANCE.setGcmToken(cloudToken);
            DeviceRequest request = new DeviceRequest(deviceId, cloudToken, false);
            ApiManager apiManager = ApiManager.INSTANCE;
            ApiCallback callback=new ApiCallback() {
                @Override
                public final void handleSuccess(Object o) {
                    // Only a successful upload stamps the time that gates registerFcmToken.
                    UserPrefs.INSTANCE.setRegisterDeviceTime(System.currentTimeMillis());
                }

                @Override
                public final void handleError(String s) {

                }
            };
            ApiManager.getApi().registerDevice(AppUtils.getLocaleTag(), AppUtils.getDensityBucket(), userId, request).enqueue(callback);

        }
    }
}
