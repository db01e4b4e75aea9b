/*
 * Estimates whether the system notification background is light by reading the color the default
 * notification layout uses for text. It inflates that layout and takes the title's text color. If
 * there is no title, or inflation fails, it falls back to a breadth-first search for any text
 * color. isLightBackground then measures that color's RGB distance from black.
 */
package com.lorrenia.common.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class ThemeColorUtils {
    /**
     * Build.MODEL is matched exactly against these names, and these models skip layout inspection
     * entirely.
     */
    private static final List<String> nexusModels;

    static {
        ArrayList arrayList = new ArrayList();
        nexusModels = arrayList;
        arrayList.add("Nexus 5");
        nexusModels.add("Nexus 5X");
    }

    // True on the listed Nexus models, or when the notification title color is far from black.
    public static boolean isLightBackground(Context context) {
        if (nexusModels.contains(Build.MODEL)) {
            return true;
        }
        // Forcing full alpha makes the fallback color 0 count as opaque black, so a failed lookup
        // returns false.
        int textColor = getTitleTextColor(context) | 0xff000000;
        double rd = Color.red(Color.BLACK) - Color.red(textColor);
        double gd = Color.green(Color.BLACK) - Color.green(textColor);
        double bd = Color.blue(Color.BLACK) - Color.blue(textColor);
        // For white text (255,255,255) the distance is about 441.7, giving true. For gray
        // (100,100,100) it is about 173.2, giving false.
        double distance = Math.sqrt((rd * rd) + (gd * gd) + (bd * bd));
        return !(distance < 180.0d);
    }

    private static int getTitleTextColor(Context context) {
        ViewGroup layout = null;
        try {
            // The channel id is needed only to construct the builder; the built notification's
            // contentView supplies the layout id.
            NotificationCompat.Builder compat = new NotificationCompat.Builder(context, "1");
            layout = (ViewGroup) LayoutInflater.from(context).inflate(compat.build().contentView.getLayoutId(), (ViewGroup) null, false);
            View title = layout.findViewById(android.R.id.title);
            if (title instanceof TextView) {
                return ((TextView) title).getCurrentTextColor();
            }
            return findTextColor(layout);
        } catch (Exception e) {
            // If the exception came before inflation finished, layout is still null and
            // findTextColor returns 0.
            return findTextColor(layout);
        }
    }

    /**
     * Visits view groups level by level and keeps the last matching TextView color. Colors equal
     * to -1 (opaque white) are skipped.
     */
    private static int findTextColor(ViewGroup parent) {
        if (parent != null) {
            int titleColor = 0;
            try {
                LinkedList<ViewGroup> container = new LinkedList<>();
                container.add(parent);
                while (container.size() > 0) {
                    ViewGroup root = container.getFirst();
                    int count = root.getChildCount();
                    for (int i = 0; i < count; i++) {
                        if (root.getChildAt(i) instanceof ViewGroup) {
                            container.add((ViewGroup) root.getChildAt(i));
                        } else if ((root.getChildAt(i) instanceof TextView) && ((TextView) root.getChildAt(i)).getCurrentTextColor() != -1) {
                            titleColor = ((TextView) root.getChildAt(i)).getCurrentTextColor();
                        }
                    }
                    // Removing the head after its children are queued keeps the queue moving until
                    // every group has been visited.
                    container.remove(root);
                }
            } catch (Exception e) {
                // Keep the last color found before the failure.
            }
            return titleColor;
        }
        return 0;
    }
}
