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
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts here hold only while the parent returns a GlideRequestBuilder.
     */
    @Override
    public final GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public final GlideRequestBuilder<Drawable> load(String url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public final GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public final void setRequestOptions(RequestOptions options) {
        // Options of another class are first copied into a new GlideRequestOptions. This makes
        // super.setRequestOptions receive only GlideRequestOptions from this override.
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new GlideRequestOptions().applyOptions(options));
        }
    }

    @Override
    public final RequestBuilder as(Class resourceClass) {
        // Builds GlideRequestBuilder directly, passing the parent fields glide and context as they stand.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }
}
