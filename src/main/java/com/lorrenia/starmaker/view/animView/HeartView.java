/*
 * Draws a bitmap scaled about the view's center, then paints a filled circle and a stroked circle
 * over it, both centered. setStateAnimated switches between HeartState.LIKED and UNLIKED. On its
 * first animated call it shrinks the bitmap to fit the view and builds three ValueAnimators. Their
 * update listeners write ringRadius/ringAlpha, loopRadius/loopAlpha and scale, then call
 * invalidate so onDraw repaints from those fields. That first animated call must come after
 * layout, because the fit scale and circle sizes come from getWidth/getHeight and the bitmap width
 * at that moment.
 */
package com.lorrenia.starmaker.view.animView;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.utils.DensityUtils;
import com.lorrenia.starmaker.AppResources;

public class HeartView extends androidx.appcompat.widget.AppCompatImageView {
    /**
     * Radius in pixels of the filled circle, animated from 0 to half the bitmap width.
     */
    int ringRadius = 0;
    /**
     * Radius of the stroked circle, animated from a quarter to half the bitmap width.
     */
    int loopRadius = 0;

    int loopAlpha = 0;
    int ringAlpha = 0;
    /**
     * Scale factor onDraw applies to the bitmap. It starts at 0, so the bitmap is drawn at zero
     * size until setStateAnimated sets it.
     */
    float scale = 0;
    /**
     * Length in milliseconds of the ring animation; the loop and scale animators take fractions of
     * it for their delays and durations.
     */
    int duration = 400;

    Paint fillPaint;
    Paint strokePaint;
    int color;
    /**
     * Starts UNLIKED, so a first call asking for UNLIKED returns early and leaves scale at 0.
     */
    int state = HeartState.UNLIKED;
    Matrix matrix;
    /**
     * Decoded once in initAttributes, then replaced by a downscaled copy on the first animated
     * state change if it does not fit the view.
     */
    Bitmap bitmap;

    /**
     * All three stay null until the first animated setStateAnimated call; they are then reused for
     * every later animated change.
     */
    ValueAnimator ringAnimator;
    ValueAnimator loopAnimator;
    ValueAnimator scaleAnimator;

    public HeartView(Context context) {
    super(context);
        initAttributes(null, 0);

    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);

    }

    /**
     * Reads the color from styleable index 1 and the bitmap resource from index 0, each with a
     * fallback resource, and gives both paints that color. fillPaint fills, while strokePaint
     * draws a 3dp outline. The TypedArray is recycled only after both reads, since it cannot be
     * read afterwards.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a
                = getContext().obtainStyledAttributes(attrs, AppResources.Styleable.HeartView, defStyle, 0);

        // Get the color
        color = a.getColor(
                1,
                getResources().getColor(R.color.jv)
        );

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(color);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtils.dpToPx(3.0F));

        int bitmapId = a.getResourceId(0, R.drawable.n7);

        a.recycle();

        matrix = new Matrix();

        bitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
    }

  @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the scaled bitmap. For example, a 100px-wide view and a 40px bitmap at scale 1.3
        // give left = round((100 - 52) * 0.5) = 24.
        float left = Math.round((getWidth() - (bitmap.getWidth() * scale)) * 0.5f);
        float top = Math.round((getHeight() - (bitmap.getHeight() * scale)) * 0.5f);
        //set matrix
        matrix.reset();
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        canvas.drawBitmap(bitmap, matrix, null);


        // The circles are drawn after the bitmap, so they cover it. Alpha is set on the paints
        // each frame because the animators only change the int fields.
        fillPaint.setAlpha(ringAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, ringRadius, fillPaint);

        strokePaint.setAlpha(loopAlpha);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, loopRadius, strokePaint);
    }

    /**
     * Does nothing when the state is unchanged. With animated false, it shows or hides the bitmap
     * by setting scale to 1 or 0 and leaves the circle fields as they are. With animated true, it
     * plays the animators forward for LIKED and in reverse otherwise.
     */
    public void setStateAnimated(int state, boolean animated) {
        if(this.state == state){
            return;
        }

        this.state = state;
        if (animated) {
            if(ringAnimator == null) {
                int w = getWidth();
                int h = getHeight();

                boolean widthLargerThanBitmap = bitmap.getWidth() > w;
                boolean heightLargerThanBitmap = bitmap.getHeight() > h;

            /* Scale the bitmap down if it is larger than the view. */
                float scale = 1F;
                // Example: a 120x80 bitmap in a 60x60 view gives min(60/120, 60/80) = 0.5, so the
                // bitmap becomes 60x40. A bitmap that already fits keeps scale 1.
                if (widthLargerThanBitmap || heightLargerThanBitmap) {
                    scale = Math.min((float)w / bitmap.getWidth(), (float)h / bitmap.getHeight());
                }

                Bitmap rawBitmap = bitmap;
                if (rawBitmap != null) {
                    int rawBitmapWidth = rawBitmap.getWidth();
                    int rawBitmapHeight = rawBitmap.getHeight();
                    Bitmap newBitmap = null;

                    // A zero-size bitmap or a non-positive scale leaves the current bitmap in
                    // place. For example, a view of width 0 gives scale min(0, ...) = 0.
                    if (rawBitmapWidth <= 0 || rawBitmapHeight <= 0 || scale <= 0) {
                        newBitmap = null;
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.preScale(scale, scale);
                        newBitmap = Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmapWidth, rawBitmapHeight, matrix, false);
                        // createBitmap can return the source itself, so the original is recycled
                        // only when a distinct copy was made. That keeps the bitmap assigned below
                        // from being recycled.
                        if (!newBitmap.equals(rawBitmap)) {
                            rawBitmap.recycle();
                        }
                    }

                    if (newBitmap != null) {
                        bitmap = newBitmap;
                    }
                }

                // Ring alpha goes 204, 255, 204, then 0, spread over the full duration, while its
                // radius grows from 0 to half the bitmap width.
                PropertyValuesHolder ringAlphaHolder = PropertyValuesHolder.ofInt("ringAlpha", 0xcc, 0xff, 0xcc, 0x00);

                ringAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofInt("ringRadius",0, bitmap.getWidth() / 2), ringAlphaHolder)
                        .setDuration(duration);
                ringAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ringAlpha = (int) animation.getAnimatedValue("ringAlpha");
                        ringRadius = (int) animation.getAnimatedValue("ringRadius");
                        invalidate();
                    }
                });

                // The loop starts at 70% of duration and lasts 30%, so with 400ms it runs from
                // 280ms to 400ms and ends with the ring. Its alpha goes 0, 60, 80, 0.
                loopAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofInt("loopAlpha", 0x00, 0x3c, 0x50, 0x00),
                        PropertyValuesHolder.ofInt("loopRadius", bitmap.getWidth() / 4, bitmap.getWidth() / 2))
                        .setDuration((long) (duration * 0.3));
                loopAnimator.setStartDelay((long) (duration * 0.7));
                loopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        loopRadius = (int) animation.getAnimatedValue("loopRadius");
                        loopAlpha = (int) animation.getAnimatedValue("loopAlpha");
                        invalidate();
                    }
                });

                // Scale starts at 60% (240ms) and lasts 40% (160ms), also ending at 400ms. The
                // linear interpolator gives the rise to 1.3 and the settle to 1.0 equal time.
                // "scaleX" is only the key read back in the listener, since the animator has no
                // target object.
                scaleAnimator = ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofFloat("scaleX", 0, 1.3f, 1.0f));
                scaleAnimator.setStartDelay((long) (duration * 0.6));
                scaleAnimator.setDuration((long) (duration * 0.4));
                scaleAnimator.setInterpolator(new LinearInterpolator());
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Qualified with HeartView.this because the local named scale in the
                        // enclosing block shadows the field.
                        HeartView.this.scale = (float) animation.getAnimatedValue("scaleX");
                        invalidate();
                    }
                });
            }

            // ValueAnimator can only run on a thread with a Looper. Without one, the new state is
            // kept but nothing animates or redraws.
            if(Looper.myLooper() == null) {
                return;
            }
            if(state == HeartState.LIKED){
                if(ringAnimator != null) {
                    ringAnimator.start();
                }
                if(loopAnimator != null) {
                    loopAnimator.start();
                }

                if(scaleAnimator != null) {
                    scaleAnimator.start();
                }
            }else{
                // reverse runs each animator backward, so scale ends at its start value 0 and the
                // ring radius at 0.
                if(ringAnimator != null) {
                    ringAnimator.reverse();
                }
                if(loopAnimator != null) {
                    loopAnimator.reverse();
                }

                if(scaleAnimator != null) {
                    scaleAnimator.reverse();
                }
            }
        } else {
            scale = state == HeartState.LIKED ? 1 : 0;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Int state values accepted by setStateAnimated and compared against the state field.
     */
    public static final class HeartState {
        public static final int LIKED = 0x01;
        public static final int UNLIKED = 0x02;
        private static final int[] VALUES = {LIKED, UNLIKED};

        protected HeartState() {
        }
    }
}
