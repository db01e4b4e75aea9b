/*
 * Installs MultiDex on a background AsyncTask, then stores a dex SHA-1 digest in shared
 * preferences named after the app's version code, and finally finishes itself with no transition
 * animation. Back presses are swallowed, so the screen closes only when the task's onPostExecute
 * runs.
 */
package com.lorrenia.starmaker.common.dex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorrenia.starmaker.StarMakerApplication;

public class LoadDexActivity extends AppCompatActivity {

    final class LoadDexTask extends AsyncTask<Object, Object, Object> {
        @Override
        protected final Object doInBackground(Object[] params) {
            try {
                androidx.multidex.MultiDex.install(LoadDexActivity.this.getApplicationContext());
                LoadDexActivity.this.getApplication();
                Context context = LoadDexActivity.this.getApplicationContext();
                // The preference file is named by version code, so each installed version keeps
                // its own digest entry; commit writes synchronously, which happens here off the
                // main thread.
                context.getSharedPreferences(String.valueOf(StarMakerApplication.getPackageInfo(context).versionCode), 4).edit().putString("dex2-SHA1-Digest", StarMakerApplication.getDexSha1(context)).commit();
            } catch (Throwable e) {
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            LoadDexActivity.this.finish();
            LoadDexActivity.this.overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(1024, 1024);
        new LoadDexTask().execute(new Object[0]);
    }
}
