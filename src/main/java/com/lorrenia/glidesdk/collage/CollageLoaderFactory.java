package com.lorrenia.glidesdk.collage;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;
import java.util.List;

public final class CollageLoaderFactory implements ModelLoaderFactory<List<String>, InputStream> {

  private final Context context;

  public CollageLoaderFactory(Context context) {
    this.context = context;
  }

  /**
   * Each call returns a new loader that holds the context given to this factory's constructor.
   */
  @Override public final ModelLoader<List<String>, InputStream> build(MultiModelLoaderFactory multiFactory) {
    return CollageLoaderFactory.this == null ? null : new CollageModelLoader(context);
  }

  // Glide's teardown hook: the factory holds only the context, which it does not own, so there is
  // nothing to release.
  @Override public final void teardown() {
  }

}
