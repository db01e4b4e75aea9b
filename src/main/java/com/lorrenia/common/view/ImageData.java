/*
 * Plain mutable holder for one image's uri, bitmap, bounds, index and load and selection flags.
 */
package com.lorrenia.common.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

public final class ImageData {

    Uri uri;
    Bitmap bitmap;
    Rect bounds;
    Integer index;
    boolean loaded;
    boolean selected;

}
