/*
 * Reports share window visibility to analytics under the "sharepage" category, tagged with the
 * state manager's top page source; the hide event adds a map holding the share flag under the
 * "share" key.
 */
package com.lorrenia.starmaker.share;

import com.lorrenia.framework.log.Analytics;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.CollectionHelper;

public final class ShareLogger {
	
	public static void logShareShow() {
		Analytics.getInstance().sendEvent("sharepage", "show", "sharewindow", StateManager.getInstance().getTopPageSource(), null);
	}
	
	public static void logShareHide(boolean share) {
		Analytics.getInstance().sendEvent("sharepage", "hide", "sharewindow", StateManager.getInstance().getTopPageSource(), CollectionHelper.buildMap("share", share));
	}
}
