package com.lorrenia.glidesdk.collage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.d.d;

import java.io.InputStream;
import java.util.List;

public final class CollageGlideModule extends d {
  /**
   * The factory built here keeps this context for every collage loader it creates.
   */
  @Override public final void registerComponents(Context context, Glide glide, Registry registry) {
    registry.a(List.class, InputStream.class, new CollageLoaderFactory(context));
  }
}
