/*
 * A RequestOptions subclass whose apply and clone return GlideRequestOptions. GlideRequestManager
 * can therefore store options of this class. apply merges the given options into this instance
 * through super.apply.
 */
package com.lorrenia.glidesdk;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final GlideRequestOptions apply(BaseRequestOptions options) {
        return applyOptions(options);
    }

    public final GlideRequestOptions applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    public final GlideRequestOptions clone() {
        // Clone goes through super.clone() and casts the copy.
        return (GlideRequestOptions) super.clone();
    }

}
