package com.lorrenia.glidesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.b_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.f;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Each single-letter override forwards to a named method, which calls the parent and casts the
 * result back. This keeps chained calls typed as GlideRequestBuilder. A cast fails if the parent
 * ever returns another class.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder implements Cloneable {

    /**
     * The named targets call super, not these overrides. Routing them through this would recurse.
     */
    @Override
    public final BaseRequestOptions a(int resourceId) {
        return placeholder(resourceId);
    }

    @Override
    public final BaseRequestOptions a(Drawable drawable) {
        return placeholder(drawable);
    }

    @Override
    public final BaseRequestOptions a(Priority priority) {
        return listener(priority);
    }

    @Override
    public final BaseRequestOptions a(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions a(Transformation transformation) {
        return transform(transformation);
    }

    @Override
    public final BaseRequestOptions a(DownsampleStrategy strategy) {
        return downsample(strategy);
    }

    /**
     * Deprecated varargs form, kept only so that the parent override still resolves.
     */
    @Override
    @Deprecated
    public final BaseRequestOptions a(Transformation[] transformations) {
        return transform(transformations);
    }

    @Override
    public final RequestBuilder a(BaseRequestOptions options) {
        // Both a(BaseRequestOptions) and b(BaseRequestOptions) end in the same super.a(options).
        return applyOptions(options);
    }

    @Override
    public final RequestBuilder a(RequestBuilder requestBuilder) {
        return transition(requestBuilder);
    }

    @Override
    public final RequestBuilder a(TransitionOptions options) {
        return transitionOptions(options);
    }

    @Override
    public final RequestBuilder a(String string) {
        return load(string);
    }

    @Override
    public final BaseRequestOptions b(int resourceId) {
        return error(resourceId);
    }

    @Override
    public final BaseRequestOptions b(BaseRequestOptions options) {
        return applyOptions(options);
    }

    @Override
    public final RequestBuilder b(RequestBuilder requestBuilder) {
        return thumbnail(requestBuilder);
    }

    /**
     * Package-private. Builders come from GlideRequestManager.a(Class).
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    public final GlideRequestBuilder<TranscodeType> listener(Priority priority) {
        return (GlideRequestBuilder) super.a(priority);
    }

    public final GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.a(drawable);
    }

    public final GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    public final GlideRequestBuilder<TranscodeType> error(int resourceId) {
        return (GlideRequestBuilder) super.b(resourceId);
    }

    public final GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.a(strategy);
    }

    /**
     * dontTransition, circleCrop and onlyRetrieveFromCache call super directly, so they skip the
     * overrides of f, h and k.
     */
    public final GlideRequestBuilder<TranscodeType> dontTransition() {
        return (GlideRequestBuilder) super.f();
    }

    public final GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.h();
    }

    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.a(transformation);
    }

    /**
     * Unchecked varargs of Transformation<Bitmap>, passed through to super as they stand.
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformation) {
        return (GlideRequestBuilder) super.a(transformation);
    }

    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache() {
        return (GlideRequestBuilder) super.k();
    }

    private GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder) super.a(options);
    }

    public final GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder) super.a(transitionOptions);
    }

    public final GlideRequestBuilder<TranscodeType> transition(RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder) super.a(requestBuilder);
    }

    public final GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder) super.b(requestBuilder);
    }

    public final GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder) super.a(string);
    }

    /**
     * a(), c() and clone() all delegate to super.a().
     */
    @Override
    public final RequestBuilder a() {
        return (GlideRequestBuilder) super.a();
    }

    @Override
    public final RequestBuilder a(Integer resourceId) {
        return (GlideRequestBuilder) super.a(resourceId);
    }

    @Override
    public final RequestBuilder a(Object model) {
        return (GlideRequestBuilder) super.a(model);
    }

    @Override
    public final RequestBuilder a(RequestListener listener) {
        return (GlideRequestBuilder) super.a(listener);
    }

    /**
     * Overrides from k to d add no behaviour. They only narrow the return to GlideRequestBuilder.
     */
    @Override
    public final BaseRequestOptions k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public final BaseRequestOptions j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public final BaseRequestOptions i() {
        return (GlideRequestBuilder) super.i();
    }

    @Override
    public final BaseRequestOptions h() {
        return (GlideRequestBuilder) super.h();
    }

    @Override
    public final BaseRequestOptions g() {
        return (GlideRequestBuilder) super.g();
    }

    @Override
    public final BaseRequestOptions f() {
        return (GlideRequestBuilder) super.f();
    }

    @Override
    public final BaseRequestOptions e() {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public final BaseRequestOptions d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public final BaseRequestOptions a(b_2 value) {
        return (GlideRequestBuilder) super.a(value);
    }

    @Override
    public final BaseRequestOptions a(Class resourceClass) {
        return (GlideRequestBuilder) super.a(resourceClass);
    }

    @Override
    public final BaseRequestOptions a(Option option, Object value) {
        return (GlideRequestBuilder) super.a(option, value);
    }

    @Override
    public final BaseRequestOptions c() {
        return (GlideRequestBuilder) super.a();
    }

    @Override
    public final BaseRequestOptions a(f value) {
        return (GlideRequestBuilder) super.a(value);
    }

    /**
     * Passes width and height through in the same order.
     */
    @Override
    public final BaseRequestOptions b(int width, int height) {
        return (GlideRequestBuilder) super.b(width, height);
    }

    @Override
    public final BaseRequestOptions b(boolean flag) {
        return (GlideRequestBuilder) super.b(flag);
    }

    @Override
    public final BaseRequestOptions a(boolean flag) {
        return (GlideRequestBuilder) super.a(flag);
    }

    @Override
    public final BaseRequestOptions a(float sizeMultiplier) {
        return (GlideRequestBuilder) super.a(sizeMultiplier);
    }

    @Override
    public final Object clone() {
        return (GlideRequestBuilder) super.a();
    }

}
