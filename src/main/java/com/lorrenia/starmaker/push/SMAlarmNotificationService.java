/*
 * Shows a local notification for a PushMessage sent with the alarm action and reports the show to
 * Analytics. The message is serialized with Gson into an intent that opens SplashActivity. The
 * notification is built on an io thread, where the blocking image loads are allowed. Media type 0
 * uses the R.mipmap.a bitmap, 1 a 192 by 192 image, 2 a 1024 by 512 big picture, 3 a 192 by 192
 * rounded image; other values add no image. Tracking runs right after scheduling, whether or not
 * the notification later appears.
 */
package com.lorrenia.starmaker.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.horadrim.android.ftl.R;
import com.lorrenia.common.push.PushMessage;
import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.framework.utils.GsonUtils;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.glidesdk.GlideRequestManager;
import com.lorrenia.starmaker.activity.SplashActivity;
import com.lorrenia.starmaker.common.push.PushIntentHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import io.reactivex.schedulers.Schedulers;

public class SMAlarmNotificationService extends Service {
	public static String alarmAction = "com.lorrenia.starmaker.push.alarm_notification";
	public static String bundleKey = "bundle_data";
	public static String alarmDataKey = "alarm_data";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();

		// A different action, a missing bundle or a missing message stops here, with no
		// notification and no tracking; the action compare ignores case.
		if (!alarmAction.equalsIgnoreCase(action)) {
			return START_NOT_STICKY;
		}

		Bundle bundle = intent.getBundleExtra(bundleKey);

		if (bundle == null) {
			return START_NOT_STICKY;
		}

		PushMessage data = bundle.getParcelable(alarmDataKey);

		if (data == null) {
			return START_NOT_STICKY;
		}

		new StringBuilder("send ").append(data.toString());

		PushIntentHandler handler = new PushIntentHandler();
		Intent openIntent = new Intent(this, SplashActivity.class);
		openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// SplashActivity receives the whole message as JSON under "key_data".
		openIntent.putExtra("key_data", GsonUtils.getGson().toJson(data));

		// onStartCommand runs on the main thread, where Glide's blocking get() below refuses to run.
		Schedulers.io().scheduleDirect(() -> {
		try {
			// messageId also serves as the PendingIntent request code; if it does not parse as an
			// int, the NumberFormatException drops the notification silently.
			int requestCode = Integer.valueOf(data.messageId);
			// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same request code,
			// and FLAG_ONE_SHOT lets it fire once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, openIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "1")
					.setSmallIcon(R.drawable.kb);
			notificationBuilder.setAutoCancel(true);
			notificationBuilder.setColor(AndroidUtils.getColor2(R.color.eq));
			notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
			notificationBuilder.setContentIntent(pendingIntent);
			NotificationCompat.Builder contentBuilder = notificationBuilder
					.setContentTitle(data.title)
					.setContentText(data.text);

			if (data.mediaType == 0) {
				contentBuilder.setLargeIcon(AndroidUtils.getBitmap2(R.mipmap.a));

			} else if (data.mediaType == 1) {
				Bitmap avatar = (Bitmap) ((GlideRequestManager) Glide.with(this))
						.asBitmap()
						.load(data.mediaUrl)
						.submit(192, 192)
						.get();
				contentBuilder.setLargeIcon(avatar);

			} else if (data.mediaType == 2) {
				Bitmap thumbnail = (Bitmap) ((GlideRequestManager) Glide.with(this))
						.asBitmap()
						.load(data.mediaUrl)
						.submit(1024, 512)
						.get();
				NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
				bigPictureStyle.bigPicture(thumbnail);
				contentBuilder.setStyle(bigPictureStyle.setSummaryText(data.text).setBigContentTitle(data.title));

			} else if (data.mediaType == 3) {
				Bitmap avatar = (Bitmap) ((GlideRequestManager) Glide.with(this))
						.asBitmap()
						.load(data.mediaUrl)
						.transform(new RoundedCorners(DensityUtils.dpToPx(96.0F)))
						.submit(192, 192)
						.get();
				contentBuilder.setLargeIcon(avatar);
			}

			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (nm != null) {
				// The id is data.hashCode(), so a message with the same hash replaces the
				// notification already shown.
				nm.notify(data.hashCode(), contentBuilder.build());
			}
		} catch (NumberFormatException e) {

		} catch (InterruptedException e) {
			"notification error: ".concat(String.valueOf(e));
		} catch (ExecutionException e) {
			"notification error: ".concat(String.valueOf(e));
		} catch (Exception e) {
			"notification error: ".concat(String.valueOf(e));
		}
		});

		Map<String, Object> params = new HashMap<>();
		params.put("push_id", data.messageId);
		params.put("action", data.actionUrl);
		params.put("source", data.source);
		params.put("r_info", data.rInfo);
		params.put("unique_id", data.uniqueId);
		Analytics.getInstance().trackShow("push", null, null, params);

		// The service is not recreated with this intent if the process is killed.
		return START_NOT_STICKY;
	}

}
