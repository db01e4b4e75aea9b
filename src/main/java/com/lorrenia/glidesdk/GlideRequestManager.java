package com.lorrenia.glidesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose builders and default options are the glidesdk subclasses.
 */
public final class GlideRequestManager extends RequestManager {
    @Override
    public final RequestBuilder a(Integer resourceId) {
        // load calls super.a, not this override, so the two do not loop.
        return load(resourceId);
    }

    @Override
    public final RequestBuilder a(String url) {
        return load(url);
    }

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts here hold only while the parent returns a GlideRequestBuilder.
     */
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.d();
    }

    public final GlideRequestBuilder<Drawable> load(String url) {
        return (GlideRequestBuilder) super.a(url);
    }

    public final GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @Override
    public final void a(RequestOptions options) {
        // Options of another class are first copied into a new GlideRequestOptions. This makes
        // super.a receive only GlideRequestOptions from this override.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().applyOptions(options));
        }
    }

    @Override
    public final RequestBuilder a(Class resourceClass) {
        // Builds GlideRequestBuilder directly, passing the parent fields a and b as they stand.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }
}
