/*
 * A compound input field that inflates one layout, then keeps an auto-complete edit box, floating
 * hint, shared warning/tip line, focus divider, progress spinner and icons in step with the text.
 * Every edit clears the warning, switches the delete icon and bold typeface, and passes the final
 * text to textChangeListener. setInputMode reconfigures the box for plain, email (with
 * suggestions), password (with a show/hide toggle) or name entry. warningSticky decides whether a
 * cleared warning keeps its space (INVISIBLE) or collapses (GONE). The views are reached through
 * bindView delegates, and init inflates the layout before any of them is first read.
 */
package com.lorrenia.starmaker.user.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.DensityUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.activity.setHeight
import com.lorrenia.starmaker.user.AppResources
import com.lorrenia.starmaker.user.login.EmailSuggestionAdapter

class InputEditText @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attr, defStyle) {

    private val imgVisibility: ImageView by bindView(AppResources.Id.img_input_visibility)
    private val imgDelete: ImageView by bindView(AppResources.Id.img_input_delete)
    private val imgCheck: ImageView by bindView(AppResources.Id.img_input_check)
    private val progressBar: ProgressBar by bindView(AppResources.Id.progress)
    private val hintLayout: TextInputLayout by bindView(AppResources.Id.layout_hint)
    private val edtInput: AutoCompleteTextView by bindView(AppResources.Id.et_input)
    private val tvWarning: TextView by bindView(AppResources.Id.tv_warning)
    private val divider: View by bindView ( AppResources.Id.input_divider)

    /**
     * Only toggled in password mode; the init call to setInputMode(plain) turns this initial
     * hidden value into visible.
     */
    private var visibilityState: Int = VisibilityState.getHiddenState()
    private var inputMode: Int = InputMode.getPlainMode()
    /**
     * When true, an emptied warning becomes INVISIBLE and keeps its height, so views below it do
     * not shift; when false it becomes GONE.
     */
    private var warningSticky: Boolean = false
    private val imgTextLabel:ImageView by bindView(AppResources.Id.img_text_label)

    //事件们
    var textChangeListener: TextChangeListener? = null

    var text: String
        set(value) {
            // Writing here fires the TextWatcher below, so the warning is cleared and
            // textChangeListener is notified.
            this.edtInput.setText(value)
            // Puts the cursor after the last character, e.g. "abc" gives selection 3.
            this.edtInput.setSelection(value.length)
        }
        get() {
            return edtInput.text.toString()
        }

    var hint: String
        set(value) {
            this.hintLayout.hint = value
        }
        get() {
            // The string template turns a null hint into the text "null".
            return "${this.hintLayout.hint}"
        }

    var showProgress:Boolean
        get() {
            return this.progressBar.visibility==View.VISIBLE
        }
        set(value) {
            if (value){
                progressBar.visibility = View.VISIBLE
            }else{
                // INVISIBLE rather than GONE, so the spinner's space stays reserved.
                progressBar.visibility = View.INVISIBLE
            }
        }

    /**
     * An empty value clears and hides the line according to warningSticky; a non-empty value
     * focuses the input and shows the text in the base color. The getter returns whatever
     * tvWarning shows, which may be a tip.
     */
    var warning: CharSequence
        set(value) {
            if (TextUtils.isEmpty(value)) {
                tvWarning.text = ""
                if (warningSticky) {
                    setWarningVisible(View.INVISIBLE)
                } else {
                    setWarningVisible(View.GONE)
                }
            } else {
                edtInput.requestFocus()
                tvWarning.setTextColor(AndroidUtils.getColor2(AppResources.Color2.common_base_color))
                tvWarning.text = value
                setWarningVisible(View.VISIBLE)
            }
        }

        get() {
            return tvWarning.text.toString()
        }

    fun setWarningSticky(warningSticky: Boolean) {
        this.warningSticky = warningSticky
    }

    /**
     * Shares tvWarning with warning and differs only in color; an empty tip changes nothing, so a
     * tip is hidden by setting warning to "" or by editing the text.
     */
    var tip: CharSequence
        set(value) {
            if (!TextUtils.isEmpty(value)) {
                tvWarning.setTextColor(AndroidUtils.getColor2(AppResources.Color2.common_tip_color_primary))
                tvWarning.text = value
                setWarningVisible(View.VISIBLE)
            }
        }

        get() {
            return tvWarning.text.toString()
        }

    private fun setFocusEnable(focusable:Boolean){
        // Both flags are set so the box can gain focus neither from keys nor from touch.
        edtInput.isFocusable = focusable
        edtInput.isFocusableInTouchMode = focusable
    }


    //初始化
    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(AppResources.Layout2.user_input_edit_text, this, true)
        // Clears through the text setter, so the watcher also hides this icon and resets the
        // typeface.
        imgDelete.setOnClickListener { this.apply { text = "" } }

        // Non-empty text is bold and shows the delete icon; empty text is normal weight with the
        // icon GONE.
        if (TextUtils.isEmpty(edtInput.text)){
            imgDelete.visibility = View.GONE
            edtInput.setTypeface(null,Typeface.NORMAL)
        }else{
            imgDelete.visibility = View.VISIBLE
            edtInput.setTypeface(null,Typeface.BOLD)
        }

        // The watcher is not attached yet, so this reset triggers no callback; warning = ""
        // collapses the line because warningSticky is still false.
        text = ""
        warning = ""
        // On focus the divider turns to the selected color at 2dp; on losing focus it goes back to
        // the other color at 1dp.
        edtInput.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                divider.setBackgroundColor(AndroidUtils.getColor2(AppResources.Color2.input_line_select))
                divider.setHeight(AndroidUtils.dpToPx(2f))
            }else{
                divider.setBackgroundColor(AndroidUtils.getColor2(AppResources.Color2.input_line_not_select))
                divider.setHeight(AndroidUtils.dpToPx(1f))
            }

        }

        edtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Fires after every change, including the programmatic ones from the text setter
                // and the delete icon.
                textChangeListener?.onTextChange(editable?.toString())
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {

                // Runs on every change, so a warning or tip stays only until the user next edits.
                this@InputEditText.apply { warning = "" }

                if (warningSticky) {
                    this@InputEditText.apply {
                        setWarningVisible(View.INVISIBLE)
                    }
                } else {
                    this@InputEditText.apply {
                        setWarningVisible(View.GONE)
                    }

                }

                // Empty text hides the delete icon, goes back to normal weight, and returns before
                // the bold step.
                if(TextUtils.isEmpty(sequence)){
                    imgDelete.visibility = View.GONE
                    edtInput.setTypeface(null,Typeface.NORMAL)
                    return
                }
                // Name mode never shows the delete icon.
                if(inputMode!= InputMode.getNameMode()){
                    imgDelete.visibility = View.VISIBLE
                }
                edtInput.setTypeface(null,Typeface.BOLD)
            }

        })

        // Every new instance starts in plain mode with the spinner hidden and no focus.
        setInputMode(InputMode.getPlainMode())
        showProgress  = false
        edtInput.clearFocus()
    }

    fun setFocus(focus:Boolean){
        if(focus){
            setFocusEnable(true)
            edtInput.requestFocus()
        }else{
            // Focus is cleared first, while the box is still focusable, and only then is
            // focusability turned off.
            edtInput.clearFocus()
            setFocusEnable(false)
            // A one-shot listener turns focusability back on at the first touch and then removes
            // itself. Returning false lets the same touch reach the box's own handling, so that
            // touch can focus it.
            edtInput.setOnTouchListener(object :OnTouchListener{
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    setFocusEnable(true)
                    edtInput.setOnTouchListener(null)
                    return false
                }

            })
        }
    }

    fun getWarningView():TextView{
        return tvWarning
    }


    //设置下拉列表的高度
    fun setDropdownListHeight(offset: Int) {
        // Fits the suggestion list into the screen space below the box. E.g. screen 2000px, box
        // bottom 800px, offset 100px and 50dp = 150px give 2000 - 800 - 100 - 150 = 950px; a
        // negative result is clamped to 0.
        val rect = Rect()
        val screenHeight = DeviceUtils3.getScreenHeight()
        edtInput.getGlobalVisibleRect(rect)
        var height = screenHeight - rect.bottom - offset - AndroidUtils.dpToPx(50f)
        if (height < 0) {
            height = 0
        }
        edtInput.dropDownHeight = height
    }

    /**
     * Stores the mode, which the watcher reads, then sets icon visibility, visibilityState,
     * transformation and adapter for it. Values other than the four modes are stored but change
     * nothing else.
     */
    fun setInputMode(mode: Int) {
        inputMode = mode
        if (mode == InputMode.getPlainMode()) {
            imgVisibility.visibility = View.GONE
            imgCheck.visibility = View.GONE
            visibilityState = VisibilityState.getVisibleState()
            edtInput.inputType = InputType.TYPE_CLASS_TEXT
            edtInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            edtInput.setAdapter(null)
        } else if (mode == InputMode.getEmailMode()) {
            imgVisibility.visibility = View.GONE
            imgCheck.visibility = View.GONE
            visibilityState = VisibilityState.getVisibleState()
            edtInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            edtInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // A new adapter is built on each call from the string array resource.
            val emailSuggestionAdapter = EmailSuggestionAdapter(context, resources.getStringArray(AppResources.ArrayRes.user_array_email))
            edtInput.setAdapter(emailSuggestionAdapter)
        } else if (mode == InputMode.getPasswordMode()) {
            imgVisibility.visibility = View.VISIBLE
            imgCheck.visibility = View.GONE
            visibilityState = VisibilityState.getHiddenState()
            imgVisibility.setImageDrawable(AndroidUtils.getDrawable2(AppResources.Drawable2.icon_invisible))
            // This branch does not set inputType, so the box keeps whatever inputType it already
            // had.
            edtInput.transformationMethod = PasswordTransformationMethod.getInstance()
            edtInput.setAdapter(null)

            // Toggles between masked and shown text and swaps the icon to match; after each swap
            // the cursor is moved back to the end.
            imgVisibility.setOnClickListener {
                if (VisibilityState.getVisibleState() == visibilityState) {
                    this@InputEditText.apply {
                        visibilityState = VisibilityState.getHiddenState()
                    }
                    edtInput.transformationMethod = PasswordTransformationMethod.getInstance()
                    imgVisibility.setImageDrawable(AndroidUtils.getDrawable2(AppResources.Drawable2.icon_invisible))
                    edtInput.setSelection(edtInput.text.length)
                } else if (VisibilityState.getHiddenState()==visibilityState) {
                    this@InputEditText.apply {
                        visibilityState = VisibilityState.getVisibleState()
                    }
                    edtInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    imgVisibility.setImageDrawable(AndroidUtils.getDrawable2(AppResources.Drawable2.icon_visible))
                    edtInput.setSelection(edtInput.text.length)
                }

            }
        } else if (mode == InputMode.getNameMode()) {
            imgTextLabel.visibility = View.VISIBLE
            imgVisibility.visibility = View.GONE
            imgDelete.visibility = View.GONE
            imgCheck.visibility = View.GONE
            visibilityState = VisibilityState.getVisibleState()
            edtInput.inputType = InputType.TYPE_CLASS_TEXT
            // Only the bottom padding is set, to 2dp; the start, top and end padding become 0.
            edtInput.setPaddingRelative(0,0,0,DensityUtils.dpToPx(2f))
            edtInput.transformationMethod = HideReturnsTransformationMethod.getInstance()
            // This sets the hint on the edit box itself, not on hintLayout, so the hint getter
            // does not return it.
            edtInput.hint = AndroidUtils.getString2(AppResources.StringRes.user_stage_name_tip)
            edtInput.setAdapter(null)
        }
    }


    private fun setWarningVisible(warningVisible: Int) {
        val lastWarningVisible = tvWarning.visibility
        tvWarning.visibility = warningVisible
    }

    fun getCheckView():ImageView{
        return imgCheck
    }

    /**
     * Exposes the inner box to callers that need EditText features not wrapped here.
     */
    val inputEditText: EditText
        get() {
            return edtInput
        }

    interface TextChangeListener {
        fun onTextChange(text: String?)
    }

    object VisibilityState {
        private val visibleValue = 10001
        private val hiddenValue = 10002

        @JvmStatic
        fun getVisibleState(): Int {
            return visibleValue
        }

        @JvmStatic
        fun getHiddenState(): Int {
            return hiddenValue
        }
    }

    /**
     * The four int mode tokens accepted by setInputMode and compared against inputMode in the
     * watcher.
     */
    object InputMode {
        private val plainValue = 1001
        private val emailValue = 1002
        private val passwordValue = 1003
        private val nameValue = 1004

        @JvmStatic
        fun getPlainMode(): Int {
            return plainValue
        }

        @JvmStatic
        fun getEmailMode(): Int {
            return emailValue
        }

        @JvmStatic
        fun getPasswordMode(): Int {
            return passwordValue
        }

        @JvmStatic
        fun getNameMode(): Int {
            return nameValue
        }
    }

}
