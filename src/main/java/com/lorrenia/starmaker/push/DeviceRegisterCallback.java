/*
 * Completes PushRegistrar.registerDevice. Success records the current time as the mi token
 * registration time, which keeps registerDevice from sending again for six hours. Errors are
 * ignored and leave the old time, so a later call can retry.
 */
package com.lorrenia.starmaker.push;

import com.lorrenia.starmaker.api.ApiCallback;
import com.lorrenia.starmaker.user.UserPrefs;

final class DeviceRegisterCallback extends ApiCallback {

    final String userId;
    final String deviceId;
    final String miPushToken;

    DeviceRegisterCallback(String userId, String deviceId, String miPushToken) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.miPushToken = miPushToken;
    }

    @Override
    public final void handleError(String error) {
    }

    @Override
    final public void handleSuccess(Object reponse) {
        UserPrefs.INSTANCE.setMiTokenRegisteredTime(System.currentTimeMillis());
        String tag = PushRegistrar.tag;
        new StringBuilder("registerMiDevice userId: ").append(userId)
                .append(" uuid: ").append(deviceId).append(" token: ").append(miPushToken);
    }


}
