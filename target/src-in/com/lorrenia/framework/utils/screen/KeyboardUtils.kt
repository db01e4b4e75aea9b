package com.lorrenia.framework.utils.screen

import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.IBinder
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import com.lorrenia.framework.App
import kotlin.math.abs

@Suppress("UNUSED")
class KeyboardUtils {

    interface OnKeyboardStateListener {
        fun onKeyboardShown()

        fun onKeyboardHidden()
    }

    /**
     * Tracks the window's visible height on every layout pass and reports shown or hidden when it
     * moves by more than 200 px against the last recorded height.
     */
    class KeyboardStateWatcher(view: View,
                               listener: OnKeyboardStateListener?) : OnGlobalLayoutListener {
        private val tag = javaClass.simpleName
        private var lastHeight = 0

        private var statusBarHeight: Int = -1

        private var view: View? = view
        private var listener: OnKeyboardStateListener? = listener

        init {
            // Read once so that a change of exactly the status bar height can be told apart from
            // the keyboard.
            view.context.also { statusBarHeight = StatusBarUtils.getStatusBarHeight(it) }
        }

        override fun onGlobalLayout() {
            val rect = Rect()
            view?.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()
            val mOld = lastHeight
            //首次回调时记录初始可见高度
            if (mOld == 0) {
                this.lastHeight = visibleHeight
                return
            }
            // Positive when the visible area shrank. For example 1920 before and 1100 now gives
            // 820, reported as shown.
            val height = mOld - visibleHeight
            if (height != 0) {
                //判断是否弹出状态栏
                if (abs(height) == statusBarHeight) {
                    lastHeight = visibleHeight
                } else if (height > 200) { //cha大于0，软键盘取出
                    listener?.onKeyboardShown()
                    lastHeight = visibleHeight
                } else if (height < -200) { //cha小于0，软键盘隐藏
                    listener?.let {
                        Math.abs(height)
                        it.onKeyboardHidden()
                    }
                    lastHeight = visibleHeight
                }
            }
        }
    }

    companion object KeyboardHelper {
        @JvmStatic
        fun hideKeyboard(activity: Activity?) {
            if (null == activity)
                return
            // Does nothing while the decor view has not been created yet.
            activity.window.peekDecorView()?.let {
                hideSoftInput(it.windowToken)
            }
        }

        @JvmStatic
        fun showKeyboard(text: EditText?) {
            if (text == null) return
            with(text) {
                isFocusable = true
                isFocusableInTouchMode = true
                // Focus is taken first because the input method opens only for the focused view.
                requestFocus()
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(text, InputMethodManager.SHOW_FORCED)
            }
        }

        @JvmStatic
        fun assistActivity(activity: Activity): AdjustResizeFixer {
            return AdjustResizeFixer(activity)
        }

        private fun hideSoftInput(binder: IBinder?) {
            if (null == binder) {
                return
            }
            // Uses the application context, so only a window token is needed.
            val imm = App.INSTANCE.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binder, 0)
        }

        @JvmStatic
        fun addKeyboardListener(activity: Activity, listener: OnKeyboardStateListener?): OnGlobalLayoutListener {
            val decorView = activity.window.decorView
            val keyboardStateWatcher = KeyboardStateWatcher(decorView, listener)
            decorView.viewTreeObserver?.addOnGlobalLayoutListener(keyboardStateWatcher)
            return keyboardStateWatcher
        }

        @JvmStatic
        fun removeKeyboardListener(activity: Activity, listener: OnGlobalLayoutListener) {
            val decorView = activity.window.decorView
            decorView.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
        }
    }

    /**
     * 根据键盘占用的高度调整内容视图的高度
     */
    class AdjustResizeFixer(activity: Activity) {
        val childOfContent: View
        private var navigationBarHeight = -1
        var layoutListener: OnGlobalLayoutListener
        private val childParams: FrameLayout.LayoutParams
        private var previousBottom: Int = 0

        init {

            // 获取到主View内容部分的包装类FrameLayout
            val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
            // Makes the content height change animate over 200 ms.
            val layoutTransition = LayoutTransition()
            layoutTransition.setDuration(LayoutTransition.CHANGING, 200L)
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
            content.layoutTransition = layoutTransition
            childOfContent = content.getChildAt(0)
            layoutListener = OnGlobalLayoutListener {
                val r = Rect()
                childOfContent.getWindowVisibleDisplayFrame(r)
                val bottom: Int
                // From KITKAT on, the frame bottom is used as is. Below that, the top offset is
                // subtracted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    bottom = r.bottom
                } else {
                    // 4.4以下减去可见区域顶部的偏移
                    bottom = r.bottom - r.top
                }
                // Reacts only when the bottom changes, so its own requestLayout does not retrigger
                // it.
                if (bottom != previousBottom) {
                    val rootHeight = childOfContent.rootView.height
                    val mainInvisibleHeight = rootHeight - bottom
                    // A value of -1 means not fetched yet. It is read once and then kept.
                    if (navigationBarHeight < 0) {
                        navigationBarHeight = NavigationBarUtils.getNavigationBarHeight(childOfContent.context)
                    }

                    // 检查不可见高度是否大于导航栏高度（无导航栏时为屏幕高度的1/4）来判断是否输入法可见
                    if (mainInvisibleHeight >= if (navigationBarHeight > 0) navigationBarHeight else rootHeight / 4) {
                        childParams.height = rootHeight - mainInvisibleHeight
                    } else {
                        // keyboard probably just became hidden
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            childParams.height = rootHeight
                        } else {
                            childParams.height = rootHeight - r.top
                        }
                    }
                    childOfContent.requestLayout()
                    previousBottom = bottom
                }
            }
            childOfContent.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            // Set while init is still running, before any layout pass can call the listener that
            // reads it.
            childParams = childOfContent.layoutParams as FrameLayout.LayoutParams
        }
    }


}
