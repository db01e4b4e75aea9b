package com.lorrenia.framework.prefs;

import android.content.Context;

import com.lorrenia.framework.App;

public final class SharedPrefsHelper {

  /**
   * Writes synchronously via commit to the private "appGeneralData" file. The commit result is
   * ignored.
   */
  public static void saveBoolean(String key, boolean value) {
    App.INSTANCE.getSharedPreferences("appGeneralData", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
  }
}
