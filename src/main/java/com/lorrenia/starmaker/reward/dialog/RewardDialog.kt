/*
 * Shows a configurable reward popup. Callers set the public text, image, link and callback
 * properties before showing it, and onCreate reads them once to fill or hide each view. The action
 * button opens linkUrl, runs onClickCallback, logs a click and dismisses, while the close icon
 * cancels. Show, click and quit events go to Analytics under "reward_task", with showPage and
 * dialogName as parameters.
 */
package com.lorrenia.starmaker.reward.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap

import com.horadrim.android.ftl.R
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.UrlRouter
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.glidesdk.GlideSdk

import java.util.regex.Pattern

class RewardDialog(context: Context) : androidx.appcompat.app.AlertDialog(context, R.style.gi) {
    var pageName: String? = null      // 归属界面名称
    var dialogName: String? = null     // 弹窗名称
    var showPage: String? = null       // 活动出现页面

    var title: String? = null           //标题
    var money: String? = null           //金额
    var icon: String? = null
    var buttonText: String? = null
    var linkUrl: String? = null
    /**
     * Called with this dialog on each action-button click, after any link is opened and before the
     * click is logged and the dialog dismissed.
     */
    var onClickCallback: ((RewardDialog) -> Boolean)? = null

    private val tvTitle: TextView by bindView(R.id.ui)
    private val tvMoney: TextView by bindView(R.id.ta)
    private val tvAction: Button by bindView(R.id.s8)
    private val imageView: ImageView by bindView(R.id.`is`)
    private val ivClose: ImageView by bindView(R.id.il)

    /**
     * The properties are read only here, so changes made after the dialog is first created don't
     * reach the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.br)
        tvAction.setOnClickListener {
            val url = linkUrl
            if (!url.isNullOrBlank()) {
                UrlRouter.openUrl(context, url)
            }
            onClickCallback?.invoke(this)
            Analytics.trackEvent(pageName, "reward_task", StateManager.getInstance().topPageSource, logParamsOf(this))
            dismiss()
        }
        ivClose.setOnClickListener { cancel() }
        val icon = icon
        // Only null or empty hides the image; a whitespace-only value is still handed to Glide.
        if (icon.isNullOrEmpty()) {
            imageView.visibility = View.GONE
        } else {
            imageView.visibility = View.VISIBLE
            GlideSdk.withView(imageView).load(icon).into(imageView)
        }

        val money = money
        if (money.isNullOrEmpty()) {
            tvMoney.visibility = View.GONE
        } else {
            tvMoney.visibility = View.VISIBLE
            val builder = SpannableStringBuilder()
            builder.append(money)
            // find() runs once, so only the first number is styled. For "Win 12.50 coins" the
            // spans cover "12.50" (start 4, end 9), drawn at 30dp and bold.
            Pattern.compile("\\d+(\\.\\d+)?").matcher(money).apply {
                if (this.find()) {
                    this.toMatchResult().also {
                        builder.setSpan(AbsoluteSizeSpan(30, true), it.start(), it.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        builder.setSpan(StyleSpan(Typeface.BOLD), it.start(), it.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            tvMoney.text = builder
        }

        if (title.isNullOrEmpty()) {
            tvTitle.visibility = View.GONE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }

        // Blank text, including whitespace only, hides the action button and the close icon
        // together.
        if (buttonText.isNullOrBlank()) {
            tvAction.visibility = View.GONE
            ivClose.visibility = View.GONE
        } else {
            tvAction.text = buttonText
            tvAction.visibility = View.VISIBLE
            ivClose.visibility = View.VISIBLE
        }

        // Logged in onCreate, which runs on the first show.
        Analytics.trackShow(pageName, "reward_task", StateManager.getInstance().topPageSource, logParamsOf(this))
    }

    override fun onDetachedFromWindow() {
            // Runs when the window goes away, whether through the button's dismiss(), the close
            // icon's cancel() or any other dismissal, so shows pair with quits.
            Analytics.trackQuit(pageName, "reward_task", StateManager.getInstance().topPageSource, logParamsOf(this))
        super.onDetachedFromWindow()
    }

    companion object {

        // 构造dialog事件的log参数
        private fun logParamsOf(dialog: RewardDialog): Map<String, Any?> {
            return ArrayMap<String, Any?>().apply {
                put("showPage", dialog.showPage)
                put("dialog", dialog.dialogName)
            }
        }
    }
}
