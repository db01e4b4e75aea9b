/*
 * Lists languages as touch-scaling cards, with two selection modes picked by
 * AppPreferences.isSupportMultiple. In multi mode a tap toggles the row's Model.isSelect, mirrors
 * it to the checkbox and highlight, and reports the change; at most three codes are allowed,
 * counted from the list given to setSelectedCodeList. In single mode a tap marks the row, stores
 * its display name in preferences and reports the code. The click handler is attached once per
 * holder and reads holder.model, so it acts on the Model last filled into that row.
 */
package com.lorrenia.starmaker.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.quavarex.lego.d
import com.lorrenia.common.view.touch.TouchScaleHelper
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.starmaker.user.R

class LanguageAdapter(private val listener: LanguageSelectListener) : d<LanguageAdapter.LanguageViewHolder, LanguageAdapter.Model>() {

    /**
     * Holds the very list passed to setSelectedCodeList, not a copy. The adapter never adds or
     * removes codes itself, so the three-item limit only sees what the caller keeps in that list.
     */
    private var selectedCodes: ArrayList<String> = ArrayList()

    override fun a(parent: ViewGroup): LanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.user_item_nux_language, parent, false)
        val viewHolder = LanguageViewHolder(view)
        // The card scales on touch and takes the item clicks
        val touchHelper = TouchScaleHelper.create(viewHolder.lytLanguage)
        if (touchHelper.viewRef?.get() != null) {
            touchHelper.viewRef?.get()?.setOnTouchListener(touchHelper.touchListener)
        }
        touchHelper.viewRef?.get()?.setOnClickListener {
            listener.run {
                if (AppPreferences.isSupportMultiple) {
                    // A new pick is allowed while fewer than three codes are held, and a code
                    // already held can still be toggled off. With en, hi and ta held, tapping hi
                    // toggles it, while tapping te shows the toast.
                    if (selectedCodes.size < 3 || selectedCodes.contains(viewHolder.model.code)) {
                        viewHolder.model.isSelect = !viewHolder.model.isSelect
                        viewHolder.itemCheckbox.isChecked = viewHolder.model.isSelect
                        if (viewHolder.model.isSelect) {
                            viewHolder.selectedView.visibility = View.VISIBLE
                        } else
                            viewHolder.selectedView.visibility = View.GONE
                        onLanguageSelectChanged(viewHolder.model.isSelect, viewHolder.model.code)
                    } else
                        ToastUtils.showShortToast(R.string.user_content_language_toast)
                } else {
                    viewHolder.itemCheckbox.isChecked = true
                    viewHolder.selectedView.visibility = View.VISIBLE
                    // Keeps the text before the first parenthesis, so "Hindi (India)" becomes
                    // "Hindi " with a trailing space; a name with no parenthesis is stored whole.
                    viewHolder.model.name?.let {
                        AppPreferences.settingContentLanguageShowName = it.substringBefore("(")
                    }
                    onLanguageClicked(viewHolder.model.code)
                }
            }
        }
        return viewHolder
    }

    override fun a(
        holder: LanguageViewHolder,
        model: Model
    ) {
        holder.model = model
        // The image request starts only when the code is non-null, although the request loads
        // imageUrl.
        model.code?.let {
            GlideSdk.withView(holder.imgLanguage)
                .load(model.imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade())
                .priority(Priority.IMMEDIATE)
                .into(holder.imgLanguage)
        }
        model.name?.let {
            holder.txtLanguage.text = AndroidUtils.wrapWithBidi(it)
        }
        model.englishName?.let {
            holder.txtLanguageEnglish.text = AndroidUtils.wrapWithBidi(it)
        }
        // Checkbox and highlight are reset from the model on each fill, so a reused row does not
        // keep the previous item's selection.
        holder.itemCheckbox.isChecked = holder.model.isSelect
        if (holder.model.isSelect)
            holder.selectedView.visibility = View.VISIBLE
        else
            holder.selectedView.visibility = View.GONE

        if (!AppPreferences.isSupportMultiple)
            holder.itemCheckbox.visibility = View.GONE
        else
            holder.itemCheckbox.setBackgroundResource(R.drawable.language_multi_select_checkbox_selector)

        // Built from the English-name text set just above, for example nux_language_English.
        holder.itemView.contentDescription = "nux_language_${holder.txtLanguageEnglish.text}"
    }

    fun setSelectedCodeList(selectedCodeList: ArrayList<String>) {
        selectedCodes = selectedCodeList
    }

    class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Set on every fill, before any tap can read it; the click handler made when the holder is
         * created reads it at tap time.
         */
        lateinit var model: Model
        val lytLanguage: CardView by bindView(R.id.lyt_language)
        val imgLanguage: ImageView by bindView(R.id.img_language)
        val txtLanguage: AppCompatTextView by bindView(R.id.txt_language)
        val txtLanguageEnglish: AppCompatTextView by bindView(R.id.txt_language_english)
        val itemCheckbox: CheckBox by bindView(R.id.item_checkbox)
        val selectedView: View by bindView(R.id.selected_status)
    }

    data class Model(
        var code: String?,
        var name: String?,
        var imageUrl: String?,
        var englishName: String?,
        var defaultSelected: Boolean?,
        var isSelect: Boolean = false
    )

    interface LanguageSelectListener {
        fun onLanguageSelectChanged(isSelect: Boolean, code: String?)

        fun onLanguageClicked(code: String?)
    }
}
