package com.lorrenia.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrenia.backend.BackendServer;
import com.lorrenia.framework.prefs.AppPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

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
        BackendServer backend = BackendServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.INSTANCE.setTestUrl(backend.baseUrl());
        String uri = System.getProperty("launch.uri", "");
        Intent intent = uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        Activity last = null;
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
        }
        if (last != null) writePng(last, new File("target/last-screen.png"));
        backend.stop();
    }

    /** Runs the main looper and lets background work (network, Rx io threads) come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(150);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getAbsolutePath());
    }
}
