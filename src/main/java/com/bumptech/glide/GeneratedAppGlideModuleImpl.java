package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.lorrenia.glidesdk.GlideRequestManager;
import com.lorrenia.glidesdk.StarMakerGlideModule;
import com.lorrenia.glidesdk.collage.CollageGlideModule;
import com.lorrenia.glidesdk.cover.CoverGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor generates for an app: Glide looks it up by this name to
 * apply the app module (StarMakerGlideModule), to register the library modules' loaders (collage
 * and cover), and to build its request managers as GlideRequestManager, which GlideSdk hands out.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final StarMakerGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new StarMakerGlideModule();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        new CollageGlideModule().registerComponents(context, glide, registry);
        new CoverGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return GlideRequestManager::new;
    }
}
