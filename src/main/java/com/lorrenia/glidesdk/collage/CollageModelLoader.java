/*
 * Turns a List<String> model into a CollageFetcher sized to the request.
 */
package com.lorrenia.glidesdk.collage;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;
import java.util.List;

public final class CollageModelLoader implements ModelLoader<List<String>, InputStream> {

  private final Context context;

  public CollageModelLoader(Context context) {
    this.context = context;
  }

  @Override public final LoadData<InputStream> buildLoadData(List<String> model, int width, int height, Options options) {
    // ObjectKey compares the list with equals, so the same URLs in the same order share a cache
    // entry.
    return new LoadData<>(
            new ObjectKey(model),
            new CollageFetcher(context, model, width, height)
    );
  }

  @Override public final boolean handles(List<String> model) {
    // Empty lists are refused here, so CollageFetcher is not created for a list with no URLs.
    return !model.isEmpty();
  }
}
