/*
 * Base for reward guides. show asks the subclass's shouldShow and, if it passes, builds a
 * RewardDialog from the TaskItem, routes clicks to onDialog and shows it. It then adjusts
 * SessionManager and calls recordShown. Dismissing any guide dialog resets SessionManager's login
 * check through one shared listener.
 */
package com.lorrenia.starmaker.reward.guide

import android.content.Context
import android.content.DialogInterface
import com.lorrenia.framework.state.StateManager
import com.lorrenia.starmaker.reward.dialog.RewardDialog
import com.lorrenia.starmaker.reward.model.TaskItem
import com.lorrenia.starmaker.user.UserPrefs
import com.lorrenia.starmaker.user.event.SessionManager

abstract class RewardGuide {

    abstract val name: String

    open fun show(ctx: Context, model: TaskItem) {
        if (shouldShow()) {
            val dialog = RewardDialog(ctx)
            dialog.title = model.text
            dialog.icon = model.image
            dialog.money = model.awardMoney
            dialog.buttonText = model.buttonText
            dialog.linkUrl = model.deepLink
            dialog.onClickCallback = { onDialog(it) }
            dialog.pageName = "cashtaskguide"
            dialog.dialogName = name
            dialog.showPage = StateManager.getInstance().getTopPageName()
            dialog.setOnDismissListener(DismissListener)
            dialog.show()
            SessionManager.suppressAll()
            SessionManager.enabled = true
            // Recorded only after the dialog is shown, so recordShown runs once per displayed
            // dialog.
            recordShown()
        }
    }

    /**
     * QueuedRewardGuide.shouldShow reads this, and InviteRewardGuide overrides it with login
     * status.
     */
    open fun isAvailable(): Boolean = UserPrefs.purseMissionRegister == 1

    open fun onDialog(dialog: RewardDialog): Boolean = false

    abstract fun recordShown()

    abstract fun shouldShow(): Boolean

    object DismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface) {
            SessionManager.resetLoginCheck()
        }
    }
}
