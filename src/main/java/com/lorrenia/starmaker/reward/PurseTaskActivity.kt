/*
 * Shows a reward dialog for a finished task over a bare activity, then closes that activity.
 * launch suppresses the session login check and passes the task message and name as extras.
 * onCreate reads them lazily, fills and shows a RewardDialog, and the overridden finish plays the
 * exit animation and undoes the login suppression.
 */
package com.lorrenia.starmaker.reward

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import com.horadrim.android.ftl.R
import com.lorrenia.framework.base.BasePageActivity
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.starmaker.reward.model.TaskDialogBean
import com.lorrenia.starmaker.reward.model.TaskItem as TaskMsgBean
import com.lorrenia.starmaker.reward.dialog.RewardDialog
import com.lorrenia.starmaker.user.event.SessionManager
import io.reactivex.Maybe
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PurseTaskActivity : BasePageActivity() {

    /**
     * Finishes the host activity as soon as the reward dialog is dismissed, so the activity closes
     * together with its dialog.
     */
    class DismissListener(
        private val activity: PurseTaskActivity,
        private val taskItem: TaskMsgBean
    ) :
        DialogInterface.OnDismissListener {

        override fun onDismiss(dialog: DialogInterface) {
            activity.finish()
        }
    }

    companion object Launcher {

        fun launch(ctx: Context, taskDialogBean: TaskDialogBean?) {
            SessionManager.suppressLogin()
            val intent = Intent(ctx, PurseTaskActivity::class.java)
            // Both extras can be null when the bean or its nested fields are null, and onCreate
            // then finishes without showing any dialog.
            intent.putExtra("PARAM_TASK_INFO", taskDialogBean?.taskInfo?.taskMsg)
            intent.putExtra("PARAM_TASK_NAME", taskDialogBean?.taskName?.name)
            ctx.startActivity(intent)
        }
    }

    private var timerDisposable: Disposable? = null

    private val taskMsg by lazy {
        // The safe cast yields null when the extra is missing or is not a TaskMsgBean, which sends
        // onCreate to its finish branch.
        intent?.extras?.get("PARAM_TASK_INFO") as? TaskMsgBean
    }

    private val taskName by lazy {
        intent?.extras?.get("PARAM_TASK_NAME") as? String
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.decorView.setBackgroundColor(AndroidUtils.getColor2(R.color.ck))
        super.onCreate(savedInstanceState)
        val info: TaskMsgBean? = taskMsg
        if (info != null) {
            val dialog = RewardDialog(this)
            dialog.title = info.text
            dialog.icon = info.image
            dialog.money = info.awardMoney
            dialog.buttonText = info.buttonText
            dialog.linkUrl = info.deepLink
            dialog.pageName = "cashtaskfinish"
            // With no name extra the template renders the null as text, giving "mission_null".
            dialog.dialogName = "mission_${taskName}"
            dialog.showPage = StateManager.getInstance().topPageSource
            dialog.setOnDismissListener(DismissListener(this, info))
            // Without a deep link, a touch outside the dialog does not dismiss it.
            if (taskMsg?.deepLink.isNullOrBlank()) {
                dialog.setCanceledOnTouchOutside(false)
            }
            dialog.show()
        } else {
            finish()
        }
        if (taskMsg?.deepLink.isNullOrBlank()) {
            timerDisposable = Maybe.just(0)
                .delay(0, TimeUnit.SECONDS)
                .subscribe {
                    finish()
                }
        }
    }

    override fun onDestroy() {
        // Disposing keeps a pending timer from calling finish after the activity has been
        // destroyed.
        timerDisposable?.dispose()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.m, R.anim.n)
        // Undoes the SessionManager.suppressLogin call made in launch.
        SessionManager.resetLoginCheck()
    }
}
