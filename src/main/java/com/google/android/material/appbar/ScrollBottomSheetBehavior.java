/*
 * Lets a CoordinatorLayout child act as a bottom sheet that rests expanded (3), collapsed (4) or
 * hidden (5) and passes through dragging (1) and settling (2), with the current value kept in
 * state. onLayoutChild derives expandedOffset and collapsedOffset from the parent and sheet
 * heights and places the sheet for its state. Direct touches move the sheet through ViewDragHelper
 * and dragCallback, while vertical nested scrolls from the child found by findScrollingChild move
 * it in onNestedPreScroll. When a drag or nested scroll ends, a target state is picked and the
 * sheet settles there frame by frame through ContinueSettlingRunnable. Touch and nested scroll
 * handling need onLayoutChild to have run first, since it creates the drag helper and the view
 * references they use.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.core.view.ViewCompat;
import androidx.customview.view.AbsSavedState;
import androidx.customview.widget.ViewDragHelper;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ScrollBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Id of the pointer that went down on the scrolling child, or -1 when none; tryCaptureView and
     * onStopNestedScroll use it.
     */
    int activePointerId;
    boolean hideable;
    private int initialTouchY;
    private int lastNestedScrollDy;
    private float maximumVelocity;
    private boolean nestedScrolled;
    private int peekHeight;
    private boolean peekHeightAuto;
    private int peekHeightMin;
    private boolean skipCollapsed;
    /**
     * Starts collapsed (4); this is also the value restored for a saved dragging or settling
     * state.
     */
    int state = 4;
    boolean touchingScrollingChild;
    private VelocityTracker velocityTracker;
    WeakReference<View> nestedScrollingChildRef;
    int parentHeight;
    /**
     * Top positions the sheet rests at, set in onLayoutChild, which keeps collapsedOffset at or
     * below expandedOffset on screen (never a smaller value).
     */
    int collapsedOffset;
    int expandedOffset;
    /**
     * Set when a gesture starts on neither the sheet nor the scrolling child, or while the sheet
     * is not shown; such gestures are neither intercepted nor captured.
     */
    private boolean ignoreEvents;
    ViewDragHelper viewDragHelper;
    WeakReference<V> viewRef;
    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public final int clampViewPositionHorizontal(View view, int i, int dx) {
            // Returning the current left pins the sheet horizontally.
            return view.getLeft();
        }

        @Override
        public final void onViewPositionChanged(View view, int i, int top, int dx, int dy) {
            ScrollBottomSheetBehavior.this.dispatchOnSlide();
        }

        @Override
        public final void onViewDragStateChanged(int i) {
            // 1 is the helper's dragging state; other helper states leave state alone, since
            // release and settling set it themselves.
            if (i == 1) {
                ScrollBottomSheetBehavior.this.setState(1);
            }
        }

        // Picks the state to settle in once the sheet is released
        @Override
        public final void onViewReleased(View view, float xVelocity, float yVelocity) {
            int targetTop;
            int targetState;
            // A negative velocity is an upward fling, so it expands whatever the position.
            if (yVelocity < 0.0f) {
                targetTop = ScrollBottomSheetBehavior.this.expandedOffset;
                targetState = 3;
            } else if (ScrollBottomSheetBehavior.this.hideable && ScrollBottomSheetBehavior.this.shouldHide(view, yVelocity)) {
                targetTop = ScrollBottomSheetBehavior.this.parentHeight;
                targetState = 5;
            } else if (yVelocity == 0.0f) {
                int top = view.getTop();
                if (Math.abs(top - ScrollBottomSheetBehavior.this.expandedOffset) < Math.abs(top - ScrollBottomSheetBehavior.this.collapsedOffset)) {
                    targetTop = ScrollBottomSheetBehavior.this.expandedOffset;
                    targetState = 3;
                } else {
                    targetTop = ScrollBottomSheetBehavior.this.collapsedOffset;
                    targetState = 4;
                }
            } else {
                // Any remaining downward fling collapses.
                targetTop = ScrollBottomSheetBehavior.this.collapsedOffset;
                targetState = 4;
            }
            // settleCapturedViewAt returns true when motion is still needed; state then stays
            // settling until ContinueSettlingRunnable finishes.
            if (ScrollBottomSheetBehavior.this.viewDragHelper.settleCapturedViewAt(view.getLeft(), targetTop)) {
                ScrollBottomSheetBehavior.this.setState(2);
                ViewCompat.postOnAnimation(view, ScrollBottomSheetBehavior.this.new ContinueSettlingRunnable(view, targetState));
                return;
            }
            ScrollBottomSheetBehavior.this.setState(targetState);
        }

        @Override
        public final int clampViewPositionVertical(View view, int i, int dy) {
            // Top may run from expandedOffset down to collapsedOffset, or to parentHeight (off
            // screen) when hideable.
            return MathUtils.clamp(i, ScrollBottomSheetBehavior.this.expandedOffset, ScrollBottomSheetBehavior.this.hideable ? ScrollBottomSheetBehavior.this.parentHeight : ScrollBottomSheetBehavior.this.collapsedOffset);
        }

        @Override
        public final int getViewVerticalDragRange(View view) {
            // The range matches the vertical clamp bounds.
            if (ScrollBottomSheetBehavior.this.hideable) {
                return ScrollBottomSheetBehavior.this.parentHeight - ScrollBottomSheetBehavior.this.expandedOffset;
            }
            return ScrollBottomSheetBehavior.this.collapsedOffset - ScrollBottomSheetBehavior.this.expandedOffset;
        }

        @Override
        public final boolean tryCaptureView(View view, int i) {
            // Refuses a capture while a drag is already in progress or the gesture started on the
            // scrolling child.
            if (ScrollBottomSheetBehavior.this.state == 1) {
                return false;
            }
            if (ScrollBottomSheetBehavior.this.touchingScrollingChild) {
                return false;
            }
            // When expanded, the pointer on scrolling content that can still scroll up moves the
            // content, not the sheet.
            if (ScrollBottomSheetBehavior.this.state == 3 && ScrollBottomSheetBehavior.this.activePointerId == i) {
                View view2 = ScrollBottomSheetBehavior.this.nestedScrollingChildRef.get();
                if (view2 != null && view2.canScrollVertically(-1)) {
                    return false;
                }
            }
            // Only the sheet seen in the last layout may be captured.
            return ScrollBottomSheetBehavior.this.viewRef != null && ScrollBottomSheetBehavior.this.viewRef.get() == view;
        }
    };

    /**
     * Reposts itself each animation frame until the helper stops settling, then sets the target
     * state; a null helper ends it at once.
     */
    final class ContinueSettlingRunnable implements Runnable {
        private final View view;
        private final int targetState;

        ContinueSettlingRunnable(View view, int i) {
            this.view = view;
            this.targetState = i;
        }

        @Override
        public final void run() {
            if (ScrollBottomSheetBehavior.this.viewDragHelper == null || !ScrollBottomSheetBehavior.this.viewDragHelper.continueSettling(true)) {
                ScrollBottomSheetBehavior.this.setState(targetState);
                return;
            }
            ViewCompat.postOnAnimation(this.view, this);
        }
    }

    /**
     * Persists only state; the int is written after the super state and must be read back in the
     * same order.
     */
    protected static final class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>() {
                @Override
                public final SavedState createFromParcel(Parcel parcel) {
                    return new SavedState(parcel, null);
                }

                @Override
                public SavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
                    return new SavedState(parcel, classLoader);
                }

                @Override
                public final SavedState[] newArray(int i) {
                    return new SavedState[i];
                }
        };
        final int state;

        public SavedState(Parcel parcel, ClassLoader classLoader) {
            super(parcel, classLoader);
            state = parcel.readInt();
        }

        public SavedState(Parcelable parcelable, int i) {
            super(parcelable);
            this.state = i;
        }

        @Override
        public final void writeToParcel(Parcel parcel, int i) {
            super.writeToParcel(parcel, i);
            parcel.writeInt(this.state);
        }
    }

    public ScrollBottomSheetBehavior() {
    }

    public ScrollBottomSheetBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.lorrenia.starmaker.design.R.styleable.BottomSheetBehavior_Layout);
        TypedValue peekValue = obtainStyledAttributes.peekValue(com.lorrenia.starmaker.design.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        // Raw data of -1 is the auto value and is passed through; anything else is read as a pixel
        // dimension, and a missing attribute defaults to -1 (auto).
        if (peekValue == null || peekValue.data != -1) {
            setPeekHeight(obtainStyledAttributes.getDimensionPixelSize(com.lorrenia.starmaker.design.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, -1));
        } else {
            setPeekHeight(peekValue.data);
        }
        this.hideable = obtainStyledAttributes.getBoolean(com.lorrenia.starmaker.design.R.styleable.BottomSheetBehavior_Layout_behavior_hideable, false);
        this.skipCollapsed = obtainStyledAttributes.getBoolean(com.lorrenia.starmaker.design.R.styleable.BottomSheetBehavior_Layout_behavior_skipCollapsed, false);
        obtainStyledAttributes.recycle();
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        // Caps the velocity computed in onStopNestedScroll.
        this.maximumVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V v) {
        return new SavedState(super.onSaveInstanceState(coordinatorLayout, v), this.state);
    }

    @Override
    public void onRestoreInstanceState(CoordinatorLayout coordinatorLayout, V v, Parcelable parcelable) {
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(coordinatorLayout, v, savedState.getSuperState());
        // Dragging and settling cannot resume after a restore, so they come back as collapsed.
        if (savedState.state == 1 || savedState.state == 2) {
            this.state = 4;
        } else {
            this.state = savedState.state;
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, V v, int i) {
        if (ViewCompat.getFitsSystemWindows(coordinatorLayout) && !ViewCompat.getFitsSystemWindows(v)) {
            ViewCompat.setFitsSystemWindows((View)v, true);
        }
        // Top before the parent lays out the child, kept so a sheet mid-drag or mid-settle is put
        // back where it was.
        int top = v.getTop();
        coordinatorLayout.onLayoutChild(v, i);
        this.parentHeight = coordinatorLayout.getHeight();
        int height;
        if (this.peekHeightAuto) {
            if (this.peekHeightMin == 0) {
                this.peekHeightMin = coordinatorLayout.getResources().getDimensionPixelSize(com.lorrenia.starmaker.design.R.dimen.design_bottom_sheet_peek_height_min);
            }
            // Auto peek leaves a 16:9 area above the sheet, e.g. parent 1920 high and 1080 wide:
            // 1080 * 9 / 16 = 607, so 1920 - 607 = 1313, but never less than peekHeightMin.
            height = Math.max(this.peekHeightMin, this.parentHeight - ((coordinatorLayout.getWidth() * 9) / 16));
        } else {
            height = this.peekHeight;
        }
        // Example: parent 1920, sheet 1200, peek 300 gives expandedOffset 720 and collapsedOffset
        // max(1620, 720) = 1620; a sheet taller than the parent expands at 0, and a peek taller
        // than the sheet makes collapsed equal expanded.
        this.expandedOffset = Math.max(0, this.parentHeight - v.getHeight());
        this.collapsedOffset = Math.max(this.parentHeight - height, this.expandedOffset);
        // Offsets are added to the top the parent just laid out; a hidden state on a non-hideable
        // sheet gets no offset.
        if (this.state == 3) {
            ViewCompat.offsetTopAndBottom((View)v, this.expandedOffset);
        } else if (this.hideable && this.state == 5) {
            ViewCompat.offsetTopAndBottom((View)v, this.parentHeight);
        } else if (this.state == 4) {
            ViewCompat.offsetTopAndBottom((View)v, this.collapsedOffset);
        } else if (this.state == 1 || this.state == 2) {
            ViewCompat.offsetTopAndBottom((View)v, top - v.getTop());
        }
        // Created once and reused across layouts.
        if (this.viewDragHelper == null) {
            this.viewDragHelper = ViewDragHelper.create(coordinatorLayout, this.dragCallback);
        }
        this.viewRef = new WeakReference<>(v);
        // Looked up again on each layout, so a changed pager page is picked up.
        this.nestedScrollingChildRef = new WeakReference<>(findScrollingChild(v));
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        // The flag stays set until up or cancel clears it or the next down recomputes it.
        if (!v.isShown()) {
            this.ignoreEvents = true;
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // 0 is down: each gesture starts with a fresh velocity tracker and no active pointer.
        if (actionMasked == 0) {
            resetTouchState();
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        if (actionMasked != 0) {
            // 1 and 3 are up and cancel; an ignored gesture ends here without interception and the
            // flag is cleared for the next one.
            if (actionMasked == 1 || actionMasked == 3) {
                this.touchingScrollingChild = false;
                this.activePointerId = -1;
                if (this.ignoreEvents) {
                    this.ignoreEvents = false;
                    return false;
                }
            }
        } else {
            int x = (int) motionEvent.getX();
            this.initialTouchY = (int) motionEvent.getY();
            View view = (View) (this.nestedScrollingChildRef != null ? this.nestedScrollingChildRef.get() : null);
            // A down on the scrolling child records its pointer for tryCaptureView and
            // onStopNestedScroll.
            if (view != null && coordinatorLayout.isPointInChildBounds(view, x, this.initialTouchY)) {
                this.activePointerId = motionEvent.getPointerId(motionEvent.getActionIndex());
                this.touchingScrollingChild = true;
            }
            // Ignores the gesture only when the touch is on neither the scrolling child nor the
            // sheet.
            this.ignoreEvents = this.activePointerId == -1 && !coordinatorLayout.isPointInChildBounds(v, x, this.initialTouchY);
        }
        // When the gesture is not ignored, the helper's own intercept decision wins.
        if (!this.ignoreEvents && this.viewDragHelper.shouldInterceptTouchEvent(motionEvent)) {
            return true;
        }
        View view2 = (View) this.nestedScrollingChildRef.get();
        // Intercepts only a move (2) outside the scrolling child, while not dragging, that has
        // travelled more than the helper's touch slop from the down point.
        return (actionMasked != 2 || view2 == null || this.ignoreEvents || this.state == 1 || coordinatorLayout.isPointInChildBounds(view2, (int) motionEvent.getX(), (int) motionEvent.getY()) || Math.abs(((float) this.initialTouchY) - motionEvent.getY()) <= ((float) this.viewDragHelper.getTouchSlop())) ? false : true;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout coordinatorLayout, V v, MotionEvent motionEvent) {
        if (!v.isShown()) {
            return false;
        }
        int actionMasked = motionEvent.getActionMasked();
        // While already dragging, a new down is claimed without reaching the helper.
        if (this.state == 1 && actionMasked == 0) {
            return true;
        }
        // The helper sees the down before resetTouchState clears the pointer and tracker.
        if (this.viewDragHelper != null) {
            this.viewDragHelper.processTouchEvent(motionEvent);
        }
        if (actionMasked == 0) {
            resetTouchState();
        }
        if (this.velocityTracker == null) {
            this.velocityTracker = VelocityTracker.obtain();
        }
        this.velocityTracker.addMovement(motionEvent);
        // A move past touch slop captures the sheet directly, covering gestures the intercept step
        // did not grab.
        if (actionMasked == 2 && !this.ignoreEvents && Math.abs(((float) this.initialTouchY) - motionEvent.getY()) > ((float) this.viewDragHelper.getTouchSlop())) {
            this.viewDragHelper.captureChildView(v, motionEvent.getPointerId(motionEvent.getActionIndex()));
        }
        return !this.ignoreEvents;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V v, View view, View view2, int i) {
        // Per-gesture tracking is reset; only scrolls with the vertical axis bit (2) are accepted.
        this.lastNestedScrollDy = 0;
        this.nestedScrolled = false;
        return (i & 2) != 0;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V v, View view, int dx, int dy, int[] consumed) {
        // Scrolls from any other descendant leave the sheet alone.
        if (view == this.nestedScrollingChildRef.get()) {
            int top = v.getTop();
            int newTop = top - dy;
            // Positive dy moves the sheet up; past expandedOffset only the remainder is consumed,
            // e.g. top 800, expanded 720, dy 100 consumes 80 and expands.
            if (dy > 0) {
                if (newTop < this.expandedOffset) {
                    consumed[1] = top - this.expandedOffset;
                    ViewCompat.offsetTopAndBottom((View)v, -consumed[1]);
                    setState(3);
                } else {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom((View)v, -dy);
                    setState(1);
                }
            } else if (dy < 0 && !view.canScrollVertically(-1)) {
                if (newTop <= this.collapsedOffset || this.hideable) {
                    consumed[1] = dy;
                    ViewCompat.offsetTopAndBottom((View)v, -dy);
                    setState(1);
                } else {
                    // Stops at collapsedOffset, e.g. top 1600, collapsed 1620, dy -50: newTop 1650
                    // is past it, so -20 is consumed and the sheet collapses.
                    consumed[1] = top - this.collapsedOffset;
                    ViewCompat.offsetTopAndBottom((View)v, -consumed[1]);
                    setState(4);
                }
            }
            v.getTop();
            dispatchOnSlide();
            // Kept so onStopNestedScroll knows the direction of the last move.
            this.lastNestedScrollDy = dy;
            this.nestedScrolled = true;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V v, View view) {
        int targetState;
        int targetTop;
        // A sheet already at expandedOffset needs no settling.
        if (v.getTop() == this.expandedOffset) {
            setState(3);
        } else if (this.nestedScrollingChildRef != null && view == this.nestedScrollingChildRef.get() && this.nestedScrolled) {
            // The last move was upward, so the sheet expands.
            if (this.lastNestedScrollDy > 0) {
                targetTop = this.expandedOffset;
                targetState = 3;
            } else {
                boolean hide = false;
                if (this.hideable) {
                    // Pixels per second for the pointer recorded on the scrolling child, capped at
                    // maximumVelocity.
                    this.velocityTracker.computeCurrentVelocity(1000, this.maximumVelocity);
                    hide = shouldHide(v, this.velocityTracker.getYVelocity(this.activePointerId));
                }
                if (hide) {
                    targetTop = this.parentHeight;
                    targetState = 5;
                } else if (this.lastNestedScrollDy != 0) {
                    targetTop = this.collapsedOffset;
                    targetState = 4;
                } else {
                    int top = v.getTop();
                    if (Math.abs(top - this.expandedOffset) < Math.abs(top - this.collapsedOffset)) {
                        targetTop = this.expandedOffset;
                        targetState = 3;
                    } else {
                        targetTop = this.collapsedOffset;
                        targetState = 4;
                    }
                }
            }
            // smoothSlideViewTo returns true when the sheet still has to move.
            if (this.viewDragHelper.smoothSlideViewTo((View)v, v.getLeft(), targetTop)) {
                setState(2);
                ViewCompat.postOnAnimation((View)v, new ContinueSettlingRunnable(v, targetState));
            } else {
                setState(targetState);
            }
            this.nestedScrolled = false;
        }
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V v, View view, float f, float f2) {
        // Swallows flings from the scrolling child unless expanded, where the base behavior's
        // answer is used; flings from other views are not consumed.
        return view == this.nestedScrollingChildRef.get() && (this.state != 3 || super.onNestedPreFling(coordinatorLayout, v, view, f, f2));
    }

    private void resetTouchState() {
        // The next event obtains a new tracker once this one is recycled.
        this.activePointerId = -1;
        if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
        }
    }

    final boolean shouldHide(View view, float yVelocity) {
        boolean hide = false;
        // skipCollapsed hides without checking position or velocity.
        if (this.skipCollapsed) {
            return true;
        }
        // A sheet above the collapsed point never hides.
        if (view.getTop() < this.collapsedOffset) {
            return false;
        }
        // Projects top 0.1 s ahead and hides when that lands more than half a peek height from
        // collapsed, e.g. collapsed 1620, peek 300, top 1650, velocity 1500: 1800 is 180 away, 0.6
        // > 0.5.
        if (Math.abs(((float) view.getTop()) + (0.1f * yVelocity) - ((float) this.collapsedOffset)) / ((float) this.peekHeight) > 0.5f) {
            hide = true;
        }
        return hide;
    }

    // Finds the nested scrolling child; inside a pager only the current page is searched
    private View findScrollingChild(View view) {
        int i = 0;
        // A view with nested scrolling enabled is itself the result, so its children are not
        // searched.
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            final ViewPager viewPager = (ViewPager) view;
            int currentItem = viewPager.getCurrentItem();
            View currentPage = null;
            while (i < viewPager.getChildCount()) {
                View childAt = viewPager.getChildAt(i);
                ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) childAt.getLayoutParams();
                // Decor views are skipped; only the page whose stored position matches the current
                // item is searched.
                if (!layoutParams.isDecor && currentItem == pagePosition(layoutParams)) {
                    currentPage = childAt;
                    break;
                }
                i++;
            }
            // With no current page found there is no scrolling child.
            if (currentPage == null) {
                return null;
            }
            View scrollingChild = findScrollingChild(currentPage);
            if (scrollingChild != null) {
                return scrollingChild;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Depth first; the first match in child order wins.
            for (i = 0; i < viewGroup.getChildCount(); i++) {
                View scrollingChild = findScrollingChild(viewGroup.getChildAt(i));
                if (scrollingChild != null) {
                    return scrollingChild;
                }
            }
        }
        return null;
    }

    /**
     * The page index ViewPager keeps in the child's layout params (a package-private field), or
     * -1 when it cannot be read.
     */
    private static int pagePosition(ViewPager.LayoutParams layoutParams) {
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(layoutParams);
        } catch (Exception e) {
            // With -1 no page matches the current item, so the pager yields no scrolling child.
            return -1;
        }
    }

    final void dispatchOnSlide() {
        this.viewRef.get();
    }

    final void setState(int i) {
        // Equal values are skipped, so only a real change is recorded.
        if (this.state != i) {
            this.state = i;
            this.viewRef.get();
        }
    }

    private void setPeekHeight(int i) {
        boolean layoutNeeded = true;
        // -1 switches to the auto peek height computed in onLayoutChild; repeating it needs no new
        // layout.
        if (i == -1) {
            if (!this.peekHeightAuto) {
                this.peekHeightAuto = true;
            } else {
                layoutNeeded = false;
            }
        } else if (this.peekHeightAuto || this.peekHeight != i) {
            this.peekHeightAuto = false;
            this.peekHeight = Math.max(0, i);
            this.collapsedOffset = this.parentHeight - i;
        } else {
            layoutNeeded = false;
        }
        // A collapsed, attached sheet is laid out again so the new peek takes effect; other states
        // wait for the next layout.
        if (layoutNeeded && this.state == 4 && this.viewRef != null) {
            View view = (View) this.viewRef.get();
            if (view != null) {
                view.requestLayout();
            }
        }
    }
}
