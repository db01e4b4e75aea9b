/*
 * Builds one collage image for Glide from a list of image URLs, with each image clipped to a
 * circle. loadData fetches each URL as a bitmap through Glide, one after another, at the requested
 * size. It then lays out up to five of them on a transparent canvas, cuts away the part of each
 * circle that overlaps a neighbour, and hands the result to the callback as a PNG InputStream.
 * CollageLayout holds the tables and position math that loadData reads, and its ratios, angles and
 * positions must all be looked up with the same count. The Glide targets opened during loading are
 * cleared only after the collage has been encoded.
 */
package com.lorrenia.glidesdk.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.request.FutureTarget;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class CollageFetcher implements DataFetcher<InputStream> {
  private final Context context;
  private final List<String> urls;
  private final int width, height;

  public CollageFetcher(Context context, List<String> urls, int width, int height) {
    this.context = context;
    this.urls = urls;
    this.width = width;
    this.height = height;
  }

  /**
   * Blocks on each download in turn, so N URLs cost N back-to-back loads on the calling thread. A
   * URL that fails with ExecutionException is skipped, which shifts later bitmaps to lower
   * indices. An interrupt aborts the whole collage.
   */
  @Override public final void loadData(Priority priority, final DataCallback<? super InputStream> callback) {

    final List<Bitmap> bitmaps = new ArrayList();
    // A target is added before get() is called, so a target whose wait is interrupted is still
    // released by clearTargets.
    final List<FutureTarget<Bitmap>> targets = new ArrayList<>();
    for (final String url : urls) {
      try {
        FutureTarget<Bitmap> target = Glide.with(this.context)
                .asBitmap().load(url).submit(this.width, this.height);
        targets.add(target);
        Bitmap bitmap = target.get();
        bitmaps.add(bitmap);
      } catch (InterruptedException e) {
        // Restores the interrupt flag that get() consumed, so code further up this thread still
        // sees it.
        Thread.currentThread().interrupt();
        clearTargets(targets);
        callback.onLoadFailed(e);
        e.printStackTrace();
        return;
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }

    int viewWidth = this.width, viewHeight = this.height;

    Bitmap newBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(newBitmap);

    // Reached when every URL failed. Past this check totalCount is between 1 and maxCount(), so
    // ratiosFor and anglesFor cannot return null below.
    if (bitmaps.size() == 0) {
      callback.onLoadFailed(new RuntimeException("Bitmaps size must not be 0!!!"));
      return;
    }

    // 确定布局
    int totalCount = Math.min(bitmaps.size(), CollageLayout.maxCount());
    // Bitmaps beyond the fifth are ignored, and the same count selects the ratio, angle and
    // position rows so they stay consistent.
    float[] ratios = CollageLayout.ratiosFor(totalCount);
    float[] angles = CollageLayout.anglesFor(totalCount);
    // 定义画笔
    Paint paint = new Paint();
    paint.setAntiAlias(true);

    // 定义缩放矩阵
    Matrix matrix = new Matrix();
    // Second scale step shared by every item: after itemMatrix maps a bitmap to the canvas width,
    // this shrinks it to ratios[0] of that. On a 200-px canvas with two images (ratio 0.50), a
    // 400x400 bitmap is scaled by 200/400 = 0.5 and then by 0.5, ending at 100x100.
    matrix.postScale(ratios[0], ratios[0]);

    canvas.save();
    canvas.drawColor(Color.TRANSPARENT);

    for (int i = 0; i < totalCount; i++) {
      Bitmap bitmap = bitmaps.get(i);
      //先判断bitmap是否是空
      if (bitmap == null || bitmap.isRecycled()) continue;
      // 定义当前bitmap缩放矩阵, 宽高都按画布宽度缩放
      Matrix itemMatrix = new Matrix();
      // Both width and height are divided into the canvas width, so a non-square bitmap is
      // stretched to a square before the shared ratio is applied.
      itemMatrix.postScale(1.0f * viewWidth / bitmap.getWidth(), 1.0f * viewWidth / bitmap.getHeight());

      // Saved per item so that restore() at the end of the iteration undoes the translate; each
      // position is absolute, not relative to the previous item.
      canvas.save();
      itemMatrix.postConcat(matrix);

      // 计算当前图片在画布中的位置
      float[] position = CollageLayout.positionFor(totalCount, i, viewWidth, ratios);
      // Moves the origin to the item's top-left corner, so the masked bitmap is then drawn at
      // (0,0).
      canvas.translate(position[0], position[1]);

      Bitmap bitmapResult = Bitmap.createBitmap(bitmap, 0, 0, bitmap
              .getWidth(), bitmap.getHeight(), itemMatrix, true);
      int outerR = bitmapResult.getWidth();
      int innerR = bitmapResult.getHeight();
      int fillAngle = (int) angles[i];
      Bitmap maskedImage = Bitmap.createBitmap(bitmapResult.getWidth(), bitmapResult.getHeight(),
          Bitmap.Config.ARGB_4444);
      Canvas canvasMaskedImage = new Canvas(maskedImage);
      Paint paintMsakedImage = new Paint();
      paintMsakedImage.setAntiAlias(true);
      paintMsakedImage.setFilterBitmap(true);
      // The radius comes from the scaled width alone and the circle is drawn from the top-left, so
      // its diameter equals the item width.
      float radius = (float) Math.round((float) outerR / 2);
      canvasMaskedImage.drawCircle(radius, radius, radius, paintMsakedImage);
      // SRC_IN keeps the image only where the circle was painted and leaves the rest transparent,
      // so the circle must be drawn before the bitmap.
      paintMsakedImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      canvasMaskedImage.drawBitmap(bitmapResult, 0, 0, paintMsakedImage);

      // An angle of 360 (the single-image entry and the second of two) means no cut. Any other
      // angle rotates a clearing circle around the item.
      if (fillAngle != 360) {
        Matrix m = new Matrix();
        // The pivot is the item centre, so the bite turns with fillAngle while its distance from
        // the centre stays fixed.
        m.setRotate(fillAngle, outerR / 2, innerR / 2);
        canvasMaskedImage.setMatrix(m);
        paintMsakedImage.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // 在旋转后的方向上挖掉与相邻头像重叠的部分
        canvasMaskedImage.drawCircle(1.35f * outerR, radius, radius, paintMsakedImage);
      }
      // Later items paint over earlier ones where they overlap.
      canvas.drawBitmap(maskedImage, 0, 0, paint);
      canvas.restore();
    }

    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    // PNG keeps the transparent background and the cut-outs; the quality argument has no effect on
    // this lossless format.
    newBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    // Cleared only after compression, because clearing lets Glide reclaim the bitmaps that were
    // still being drawn.
    clearTargets(targets);
    ByteArrayInputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());

    // The stream is held entirely in memory, so cleanup() has nothing to close.
    callback.onDataReady(inputStream);

  }

  @Override public final Class<InputStream> getDataClass() {
    return InputStream.class;
  }

  @Override public final DataSource getDataSource() {
    return DataSource.REMOTE;
  }

  @Override public final void cleanup() {
  }

  @Override public final void cancel() {
  }

  private void clearTargets(List<FutureTarget<Bitmap>> targets) {
    for (FutureTarget<Bitmap> target : targets) {
      Glide.with(this.context).clear(target);
    }
  }


  /**
   * Static tables indexed by image count minus one, plus the position math for each count. Counts
   * outside 1..5 get null tables and a (0,0) position.
   */
  public static class CollageLayout {

    public static final String tag = CollageLayout.class.getSimpleName();

    /**
     * One rotation angle per image, in drawing order; a value of 360 tells loadData to skip the
     * cut.
     */
    private static final float[][] angleTable = new float[][]{
            {360},
            {45, 360},
            {120, 0, -120},
            {90, 180, -90, 0},
            {144, 72, 0, -72, -144}
    };

    /**
     * For each count, [0] is the image size as a fraction of the canvas width and [1] is the
     * layout factor that positionFor multiplies into that size.
     */
    private static final float[][] sizeRatioTable = new float[][]{
            {0.90f, 0.90f},
            {0.50f, 0.65f},
            {0.45f, 0.80f},
            {0.45f, 0.91f},
            {0.38f, 0.80f},
    };

    /**
     * 最大头像数为5
     */
    public static int maxCount() {
      return 5;
    }

    /**
     * 计算不同数量头像在固定头像尺寸下的合成图旋转角度
     * 图片特点：圆形，每一个头像旋转一定角度在逆时针过程中填满圆形区域中，多余部分使用底部颜色来挖空
     *
     * @param totalCount 多少头像
     * @return 头像旋转角度
     */
    public static float[] anglesFor(int totalCount) {
      // Counts 1..5 map to rows 0..4. Zero, negatives and larger counts return null, so callers
      // must check the range first.
      if (totalCount > 0 && totalCount <= angleTable.length) {
        return angleTable[totalCount - 1];
      }
      return null;
    }

    /**
     * 计算不同数量头像在固定头像尺寸下的合成图尺寸
     *
     * @param totalCount 多少头像
     * @return 头像尺寸比例，第一个为头像相对合成图的尺寸，第二个为布局用的比例
     */
    public static float[] ratiosFor(int totalCount) {
      // Same bounds as anglesFor, so both tables are non-null for exactly the same counts.
      if (totalCount > 0 && totalCount <= sizeRatioTable.length) {
        return sizeRatioTable[totalCount - 1];
      }

      return null;
    }

    /**
     * 计算在给定下标场景下的头像位置
     *
     * @param totalCount 多少头像
     * @param arrayIndex 当前头像位置
     * @param totalSize  合成图宽度
     * @param ratios     头像尺寸比例
     * @return 头像左上角在合成图中的位置
     */
    public static float[] positionFor(int totalCount, int arrayIndex, float totalSize, float[] ratios) {
      float[] position;
      // Each case derives out (image size in px) and lit (out times the layout factor), then
      // centres the group. For two images at totalSize 200: out = 100, lit = 65, lt =
      // (200-100-65)/2 = 17.5, giving (17.5,17.5) and (82.5,82.5), a diagonal pair.
      switch (totalCount) {
        case 1: {
          float lt = (totalSize - ratios[0] * totalSize) / 2f;
          position = new float[]{lt, lt};
          break;
        }
        case 2: {
          float out = ratios[0] * totalSize;
          float lit = ratios[1] * out;
          float lt = (totalSize - out - lit) / 2f;
          if (arrayIndex == 0) {
            position = new float[]{lt + 0f, lt + 0f};
          } else if (arrayIndex == 1) {
            position = new float[]{lit + lt, lit + lt};
          } else {
            position = new float[]{0, 0};
          }
          break;
        }
        case 3: {
          float out = ratios[0] * totalSize;
          float lit = ratios[1] * out;
          float side = 1.0f * lit;
          // 1.73205 ≈ √3
          float leftX = lit - side / 1.73205f;
          float rightX = lit * 2f - leftX;
          float rest = totalSize - out;
          float top = (rest - side) / 2f;
          float left = rest / 2f - lit;
          // For three images at 200 px: out = 90, lit = 72, leftX ≈ 30.43, rightX ≈ 113.57, top =
          // 19, left = -17. This gives (55,19) at the top and (13.43,91) and (96.57,91) below,
          // mirrored about x = 55.
          if (arrayIndex == 0) {
            position = new float[]{lit + left, top};
          } else if (arrayIndex == 1) {
            position = new float[]{leftX + left, side + top};
          } else if (arrayIndex == 2) {
            position = new float[]{rightX + left, side + top};
          } else {
            position = new float[]{0, 0};
          }
          break;
        }
        case 4: {
          float out = ratios[0] * totalSize;
          float lit = ratios[1] * out;
          float lt = (totalSize - out - lit) / 2f;
          // Four images fill a 2x2 grid, clockwise from the top-left, with each step offset by
          // lit.
          if (arrayIndex == 0) {
            position = new float[]{lt + 0, lt + 0};
          } else if (arrayIndex == 1) {
            position = new float[]{lit + lt, lt + 0f};
          } else if (arrayIndex == 2) {
            position = new float[]{lit + lt, lit + lt};
          } else if (arrayIndex == 3) {
            position = new float[]{0f + lt, lit + lt};
          } else {
            position = new float[]{0, 0};
          }
          break;
        }
        case 5: {
          // 5 个头像绕中心按五边形排布, ring 为到中心的距离(取负值)
          float out = ratios[0] * totalSize;
          // ring is negative, so index 0 sits above the vertical offset top, and the other four
          // offsets are derived from it.
          float ring = -out * ratios[1];
          double r = ring;
          float x1 = (float) (Math.cos(0.3316125578789226) * r);
          float y1 = (float) (r * Math.sin(0.3141592653589793));
          float x2 = (float) (r * Math.cos(0.9424777960769379));
          double negR = -ring;
          float x3 = (float) (negR * Math.cos(0.9424777960769379));
          float y2 = (float) (negR * Math.sin(0.9424777960769379));
          float y3 = (float) (negR * Math.sin(0.9424777960769379));
          float x4 = (float) (negR * Math.cos(0.3316125578789226));
          float y4 = (float) (r * Math.sin(0.3141592653589793));
          float rest = totalSize - out;
          // top subtracts y2 and ring so the shape is centred vertically; left puts index 0 at
          // half the unused width.
          float top = (rest - y2 - ring) / 2f;
          float left = rest / 2f;
          if (arrayIndex == 0) {
            position = new float[]{left + 0f, ring + top};
          } else if (arrayIndex == 1) {
            position = new float[]{x1 + left, y1 + top};
          } else if (arrayIndex == 2) {
            position = new float[]{x2 + left, y2 + top};
          } else if (arrayIndex == 3) {
            position = new float[]{x3 + left, y3 + top};
          } else if (arrayIndex == 4) {
            position = new float[]{x4 + left, y4 + top};
          } else {
            position = new float[]{0, 0};
          }
          break;
        }
        // Unsupported counts, like out-of-range indices within each case, place the image at the
        // origin.
        default:
          position = new float[]{0, 0};
          break;
      }
      return position;
    }
  }
}
