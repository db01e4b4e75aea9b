/*
 * Runs in the background to subscribe to the default topics and report the Firebase token to the
 * server. After fetching the token and subscribing to each valid topic, it sends the token when it
 * differs from the stored one or the last send did not succeed. The send result and the token go
 * back to AppPreferences, so later runs resend only on a new token or a failed send. Any exception
 * ends the run silently.
 */
package com.lorrenia.starmaker.push;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.starmaker.api.ApiManager;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.model.DeviceRequest;

import java.util.regex.Pattern;

import retrofit2.Response;

public final class FcmTopicThread extends Thread {

    private static final String[] defaultTopics = new String[]{"global"};

    /**
     * Accepts 1 to 900 characters drawn from letters, digits and -_.~%; "global" matches.
     */
    private static final Pattern topicNamePattern = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

	public FcmTopicThread() {
		super("RegisterFCMTokenThread");
	}

	@Override
	public final void run () {

		try {
            String token = FirebaseInstanceId.getInstance().getToken();

            for (String topic : defaultTopics) {
                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                if (topic != null && topic.startsWith("/topics/")) {
                    // Drops the 8-character "/topics/" prefix, e.g. "/topics/global" becomes
                    // "global".
                    topic = topic.substring(8);
                }
                if (topic == null || !topicNamePattern.matcher(topic).matches()) {
                    // 78 is the length of the two fixed text parts, 20 plus 58.
                    int messageLength = String.valueOf(topic).length() + 78;
                    String message = new StringBuilder(messageLength).append("Invalid topic name: ").append(topic)
                            .append(" does not match the allowed format [a-zA-Z0-9-_.~%]{1,900}").toString();
                    // The throw is caught at the end of run, which skips the remaining topics, the
                    // token send and storing the token.
                    throw new IllegalArgumentException(message);
                }
                String topicName = String.valueOf(topic);
                firebaseMessaging.subscribeToTopic(topicName);
            }

            AppPreferences appPreferences = AppPreferences.INSTANCE;
            boolean needSend = !TextUtils.equals(token, appPreferences.getGcmToken())
                    || !appPreferences.getSendToken();
            if (needSend) {
                boolean ret = false;

                UserHelper userHelper = UserHelper.INSTANCE;
                String userId = userHelper.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    String Id = DeviceUtils3.getUuid();
                    DeviceRequest request = new DeviceRequest(Id, token, false);
                    // A synchronous call. ret becomes true only for a non-null response whose
                    // raw response is successful.
                    Response response = ApiManager.INSTANCE.registerDevice(userId, request);
                    if (response != null && response.raw().isSuccessful()) {
                        new StringBuilder("registerDevice userId: ").append(userId).append(" uuid: ").append(Id)
                                .append(" token: ").append(token);
                        ret = true;
                    }
                }

                AppPreferences appPreferences1=AppPreferences.INSTANCE;
                // With no user id, the flag is stored as false, so a later run tries again.
                appPreferences1.setSendToken(ret);
            }
            if (token != null) {
                AppPreferences appPreferences1=AppPreferences.INSTANCE;
                appPreferences1.setGcmToken(token);
            }

        } catch (Exception e) {
        }
    }

}
