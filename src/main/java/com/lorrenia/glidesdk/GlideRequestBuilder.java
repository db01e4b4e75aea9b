/*
 * A Glide RequestBuilder subclass that returns its own type from each chained option, so option
 * calls chain without casts at the call site. Instances are made by GlideRequestManager.as. Most
 * overrides call the same-named super method directly. priority, apply, error(RequestBuilder) and
 * transition(TransitionOptions) instead go through differently named helpers: listener(Priority),
 * applyOptions, transition(RequestBuilder) and transitionOptions. Each helper makes the matching
 * super call. Two overloads of listener and of transition therefore do unrelated things, picked
 * only by argument type.
 */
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
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Each override calls the parent (or a named method that does) and casts the result back. This keeps chained calls typed as GlideRequestBuilder. A cast fails if the parent
 * ever returns another class.
 */
public final class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    @Override
    public final GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        // listener(Priority) calls super.priority, so the call does not loop back into this
        // override.
        return listener(priority);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions options) {
        // The helper narrows the raw argument to BaseRequestOptions<?> before super.apply merges
        // it into this builder.
        return applyOptions(options);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> error(RequestBuilder requestBuilder) {
        // The RequestBuilder overload of transition is the one that calls super.error. It sets the
        // request Glide starts when this one fails.
        return transition(requestBuilder);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> transition(TransitionOptions options) {
        // transitionOptions makes the super.transition call. This override therefore never reaches
        // the RequestBuilder overload of transition, which sets the error request.
        return transitionOptions(options);
    }

    /**
     * Package-private. Builders come from GlideRequestManager.as(Class).
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        // transcodeClass fixes the resource type that the loaded result is converted to.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    /**
     * This is public, so callers can set a priority through this name with the same effect as
     * priority().
     */
    public final GlideRequestBuilder<TranscodeType> listener(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (GlideRequestBuilder) super.placeholder(drawable);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> error(int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    /**
     * dontTransition, circleCrop and onlyRetrieveFromCache call super directly, so they skip the
     * overrides of dontTransform and onlyRetrieveFromCache(boolean).
     */
    public final GlideRequestBuilder<TranscodeType> dontTransition() {
        // This produces the same options as dontTransform() further down, through the same super
        // call.
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Deprecated
    @SuppressWarnings("unchecked")
    @Override
    public final GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap>... transformation) {
        // The array is passed on unchanged to the parent's varargs form.
        return (GlideRequestBuilder) super.transform(transformation);
    }

    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache() {
        // The same as onlyRetrieveFromCache(true), reached through super rather than through the
        // boolean override.
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(true);
    }

    private GlideRequestBuilder<TranscodeType> applyOptions(BaseRequestOptions<?> options) {
        // This is private and only reached from apply(BaseRequestOptions).
        return (GlideRequestBuilder) super.apply(options);
    }

    public final GlideRequestBuilder<TranscodeType> transitionOptions(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    public final GlideRequestBuilder<TranscodeType> transition(RequestBuilder<TranscodeType> requestBuilder) {
        // Despite the name, this sets the error request, not a transition.
        return (GlideRequestBuilder) super.error(requestBuilder);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> requestBuilder) {
        return (GlideRequestBuilder) super.thumbnail(requestBuilder);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder) super.load(string);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> clone() {
        // super.clone copies this builder. Object cloning keeps the runtime class, which is what
        // lets the cast hold.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> listener(RequestListener listener) {
        // This overload is chosen for a RequestListener argument; a Priority argument goes to
        // listener(Priority) instead.
        return (GlideRequestBuilder) super.listener(listener);
    }

    /**
     * The no-argument overrides below add no behaviour. They only narrow the return to GlideRequestBuilder.
     */
    @Override
    public final GlideRequestBuilder<TranscodeType> centerCrop() {
        return (GlideRequestBuilder) super.centerCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> dontTransform() {
        return (GlideRequestBuilder) super.dontTransform();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (GlideRequestBuilder) super.disallowHardwareConfig();
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> format(DecodeFormat value) {
        return (GlideRequestBuilder) super.format(value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> signature(Key value) {
        return (GlideRequestBuilder) super.signature(value);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // The width and height are a target size in pixels that replaces the size Glide would take
        // from the target.
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // The boolean form, which the no-argument onlyRetrieveFromCache() bypasses.
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(flag);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean flag) {
        return (GlideRequestBuilder) super.skipMemoryCache(flag);
    }

    @Override
    public final GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Glide rejects values outside 0 to 1 with IllegalArgumentException.
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

}
