/*
 * Activity that hosts a WebViewFragment for the URL passed in the "key_url" extra, handing that
 * URL to the fragment as its "url" argument. The back key is delegated to the fragment.
 * PurseTaskManager events are subscribed while the activity is resumed and disposed on pause.
 */
package com.lorrenia.starmaker.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.base.SMBaseActivity;
import com.lorrenia.starmaker.reward.PurseTaskManager;

/**
 * Web page view
 */
public class WebPage extends SMBaseActivity {
    private String url;

    /**
     * 外部通用链接
     */
    public static void start(Context context, String url) {
        try {
            Intent intent = new Intent(context, WebPage.class);
            intent.putExtra("key_url", url);
            // NEW_TASK lets callers start the activity from a context that is not an activity.
            // Launch failures are only printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前webfragment
     */
    private WebViewFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);

        url = getIntent().getStringExtra("key_url");

        // Without a URL the activity closes at once, and no fragment is added.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebViewFragment fragment = new WebViewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        fragment.setArguments(arguments);
        webFragment = fragment;
        getSupportFragmentManager().beginTransaction().add(R.id.vy, webFragment).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result of goBackOrFinish is returned as the handled flag, so the fragment
            // decides what the back key does.
            return webFragment.goBackOrFinish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        PurseTaskManager.INSTANCE.subscribeEvents();
    }

    @Override
    public void onPause() {
        // Events are disposed before super.onPause, mirroring the subscribe that runs after
        // super.onResume.
        PurseTaskManager.INSTANCE.dispose();
        super.onPause();
    }

    @Override
    public final boolean isImmersiveStatusBar() {
        return true;
    }
}
