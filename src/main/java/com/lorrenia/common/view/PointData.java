/*
 * Serializable record of a point's size, type and coordinates; x and y are copied out, so later
 * changes to the source PointF don't affect it.
 */
package com.lorrenia.common.view;

import android.graphics.PointF;

import java.io.Serializable;

public final class PointData implements Serializable {

    final float size;
    final float x;
    final float y;
    final int type;

    public PointData(float size, PointF point, int type) {
        this.size = size;
        this.x = point.x;
        this.y = point.y;
        this.type = type;
    }

}
