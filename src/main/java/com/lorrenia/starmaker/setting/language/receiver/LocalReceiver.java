/*
 * Copies the context's current configuration locale into the common preferences singleton on each
 * received broadcast, then, if the framework preferences hold a language code, sets the context to
 * that language and the saved country.
 */
package com.lorrenia.starmaker.setting.language.receiver;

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
    // A null or empty language code skips the override entirely.
    if (!TextUtils.isEmpty(lang)) {
      DeviceUtils3.setLocale(new Locale(lang, country), context);
    }
  }
}
