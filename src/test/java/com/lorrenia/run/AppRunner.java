package com.lorrenia.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): starts the backend replacement on a free loopback port, points the
 * app's TEST_URL setting at it, fires the launcher intent (or -Dlaunch.uri) the way a phone does,
 * follows each activity the app starts, prints each screen's texts and writes target/last-screen.png.
 * Not a test: the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    @Test
    public void run() throws Exception {
        // -Dlaunch.seed=FILE: the backend's data instead of backend/seed.json.
        String seed = System.getProperty("launch.seed", "");
        BackendServer backend = seed.isEmpty() ? BackendServer.start(0) : BackendServer.start(0,
                new JsonParser().parse(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject());
        Application app = RuntimeEnvironment.getApplication();
        // In time although the application is already created: its start builds no API client on a
        // fresh install (ApiManager.api and ApiClient.API are built on first use, by Splash).
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        // The event-log upload's own test setting (ApiManager.sendTrackEvents).
        AppPreferences.INSTANCE.setEventTrackDebug(true);
        AppPreferences.INSTANCE.setEventTestTrackUrl("http://127.0.0.1:" + backend.port());
        String uri = System.getProperty("launch.uri", "");
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        Activity last = null;
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("launch.click", "").split(",")));
        clicks.removeIf(String::isEmpty);
        for (int screens = 0; intent != null && screens < 8; screens++) {
            ComponentName component = intent.getComponent() != null ? intent.getComponent()
                    : intent.resolveActivity(app.getPackageManager());
            if (component == null) {
                System.out.println("== no activity for " + intent);
                break;
            }
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            settle();
            last = controller.get();
            System.out.println("== screen " + cls.getName() + (last.isFinishing() ? " (finished)" : ""));
            for (String text : texts(last.getWindow().getDecorView())) System.out.println("   " + text);
            intent = shadowOf(app).getNextStartedActivity();
            // -Dlaunch.click=A,B taps, in turn, the first visible view showing that text, as a user would.
            while (intent == null && !clicks.isEmpty() && click(last.getWindow().getDecorView(), clicks.remove(0))) {
                settle();
                for (String text : texts(last.getWindow().getDecorView())) System.out.println("   " + text);
                intent = shadowOf(app).getNextStartedActivity();
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog over it");
                for (String text : texts(dialog.getWindow().getDecorView())) System.out.println("   " + text);
            }
            for (String line : backend.served) System.out.println("   <- " + line.replaceFirst("/+api/v17/android/[^/]*/[^/]*/phone/[^/]*", ""));
            backend.served.clear();
        }
        if (last != null) writePng(last, new File("target/last-screen.png"));
        backend.stop();
    }

    /** Runs the main looper and lets background work (network, Rx io threads) come back. */
    private static void settle() throws InterruptedException {
        // The paused main looper's clock only moves when told to: each round lets 150 ms pass for
        // both the app's timers (postDelayed, countdowns) and the real io threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
            Thread.sleep(150);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean click(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            System.out.println("== click \"" + text + "\"");
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) return v.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (click(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.addAll(texts(group.getChildAt(i)));
        }
        return out;
    }

    private static void writePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // A phone draws frames on and on: a first frame starts Glide's cross-fades, the second shows them done.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getAbsolutePath());
    }
}
