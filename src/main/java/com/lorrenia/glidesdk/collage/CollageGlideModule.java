/*
 * Registers the collage loader with Glide so a List of URL strings can be loaded as an
 * InputStream; append places it after the loaders Glide already has.
 */
package com.lorrenia.glidesdk.collage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;
import java.util.List;

public final class CollageGlideModule extends LibraryGlideModule {
  @Override public final void registerComponents(Context context, Glide glide, Registry registry) {
    registry.append(List.class, InputStream.class, (com.bumptech.glide.load.model.ModelLoaderFactory) new CollageLoaderFactory(context));
  }
}
