/*
 * Tracks app-wide foreground and background transitions from activity lifecycle callbacks and
 * notifies listeners. A resume after a background period fires onForeground with a seconds
 * timestamp. Each pause schedules a check one second later; if no activity resumed in between, it
 * fires onBackground with the foreground start and end times. Every pause also pauses the shared
 * player. The delayed check runs on the Handler of the thread that constructed the tracker, and
 * install registers one instance with the application.
 */
package com.lorrenia.starmaker.display;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lorrenia.framework.log.source.LogSource;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.player.PlayerHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityForegroundTracker implements Application.ActivityLifecycleCallbacks {
	private static ActivityForegroundTracker instance;
	public static final String className = ActivityForegroundTracker.class.getName();
	/**
	 * Empty, so isExcludedActivity currently returns false for every activity.
	 */
	public static final String[] excludedActivities = new String[0];
	
	public interface ForegroundListener {
		void onForeground(long timestamp);
		void onBackground(long startTime, long endTime);
	}
	
	/**
	 * Later calls return the existing instance and leave the passed application unregistered.
	 */
	public static ActivityForegroundTracker install(Application application) {
		if (instance == null) {
			synchronized (ActivityForegroundTracker.class) {
				if (instance == null) {
					instance = new ActivityForegroundTracker();
					application.registerActivityLifecycleCallbacks(instance);
				}
			}
		}
		return instance;
	}
	
	private static boolean isExcludedActivity(Activity activity) {
		for(String name : excludedActivities) {
			if (activity.getClass().getName().equals(name)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * resumed means the app is currently counted as foreground; paused records whether the latest
	 * callback was a pause, and the delayed check needs both.
	 */
	private boolean resumed = false;
	private boolean paused  = true;
	private Handler handler = new Handler();
	private Runnable delayedTask;
	/**
	 * Seconds timestamp of the latest foreground start, passed as startTime to onBackground.
	 */
	private long lastTimeStamp;
	private String currentPageName;
	/**
	 * A copy-on-write list lets listeners be added or removed while a notification loop is
	 * iterating.
	 */
	public List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
	
	@Override
	public void onActivityStarted(Activity activity) { }
	
	@Override
	public void onActivityResumed(Activity activity) {
		// paused is cleared before the exclusion check, so a pending background check will not
		// fire even when an excluded activity resumes.
		paused = false;
		if (isExcludedActivity(activity)) return;
		boolean wasBackground = !resumed;
		resumed = true;
		
		// Cancelling the pending check means switching between activities, where the pause and the
		// next resume fall within one second, never reports background.
		if (delayedTask != null) {
			handler.removeCallbacks(delayedTask);
		}
		
		if (activity instanceof LogSource) {
			currentPageName = ((LogSource) activity).getPage();
			if(TextUtils.isEmpty(currentPageName)) {
				currentPageName = "other";
			}
		} else {
			currentPageName = "other";
		}
		
		// Example: after a background report resumed is false, so the next resume fires
		// onForeground once; resumes between activities do not.
		if (wasBackground) {
			lastTimeStamp = AppUtils.currentTimeSeconds();
			new StringBuilder("went foreground :").append(currentPageName);
			for(ForegroundListener listener : listeners) {
				// A listener exception is swallowed so the remaining listeners are still notified.
				try {
					listener.onForeground(lastTimeStamp);
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public void onActivityPaused(Activity activity) {
		paused = true;
		
		// The player is paused on every activity pause, before exclusion is checked, even if the
		// app stays in foreground.
		PlayerHolder.getInstance().pause();
		
		if (isExcludedActivity(activity)) return;
		if (delayedTask != null) {
			handler.removeCallbacks(delayedTask);
		}

		// Example: a pause at t with no resume by t+1s leaves resumed and paused both true, so
		// background is reported and resumed reset.
		handler.postDelayed(delayedTask = new Runnable() {
			@Override
			public void run() {
				if (resumed && paused) {
					// went background
					currentPageName = "background";
					long currentTimestamp = AppUtils.currentTimeSeconds();
					resumed = false;
					new StringBuilder("went background :").append(currentPageName);
					for (ForegroundListener listener : listeners) {
						try {
							listener.onBackground(lastTimeStamp, currentTimestamp);
						} catch (Exception e) {
						}
					}
                }
			}
		}, 1000);
	}
	
	@Override
	public void onActivityStopped(Activity activity) {}
	
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
