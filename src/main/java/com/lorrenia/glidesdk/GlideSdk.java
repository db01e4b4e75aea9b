/*
 * Static entry points that pass a Context, FragmentActivity or View to Glide.with and cast the
 * result to GlideRequestManager. The cast throws ClassCastException if Glide returns another
 * class.
 */
package com.lorrenia.glidesdk;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideSdk {
    public static GlideRequestManager withContext(Context context) {
        return (GlideRequestManager) Glide.with(context);
    }

    public static GlideRequestManager withFragment(FragmentActivity activity) {
        return (GlideRequestManager) Glide.with(activity);
    }

    public static GlideRequestManager withView(View view) {
        return (GlideRequestManager) Glide.with(view);
    }
}
