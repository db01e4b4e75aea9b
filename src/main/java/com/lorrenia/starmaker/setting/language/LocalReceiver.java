/*
 * When a broadcast arrives, stores the context's current configuration locale in the common
 * preferences singleton, then reapplies the language and country saved in the framework
 * preferences to the context.
 */
package com.lorrenia.starmaker.setting.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.utils.DeviceUtils3;

import java.util.Locale;

public class LocalReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    Locale locale = context.getResources().getConfiguration().locale;
    com.lorrenia.starmaker.common.AppPreferences.getInstance().locale = locale;
    String lang = AppPreferences.INSTANCE.getLanguageCode();
    String country = AppPreferences.INSTANCE.getCountryCode();
    // With no saved language code, null or empty, the context's locale is left as it is.
    if (!TextUtils.isEmpty(lang)) {
      DeviceUtils3.setLocale(new Locale(lang, country), context);
    }
  }
}
