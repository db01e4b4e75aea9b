/*
 * Shows the login UI as a dialog-style screen with a tip line, and closes it when the user taps
 * the close view or the root view. BaseLoginActivity calls setupContent and drives the rest of the
 * login flow. finish is overridden so every close plays fade animations. When the screen is
 * destroyed while the user is still anonymous, onDestroy posts a LoginCancelEvent through RxBus so
 * listeners learn that login was abandoned.
 */
package com.lorrenia.starmaker.user.login

import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.model.LoginCancelEvent

class LoginDialogActivity: BaseLoginActivity() {

    /**
     * Lazy, so the intent extra is read the first time setupContent uses it; when the extra is
     * absent, the default tip string is shown.
     */
    private val tips by lazy { intent.getStringExtra("KEY_PARAMS_TIPS") }
    private val tipsView: TextView by bindView(R.id.tv_welcome)
    private val closeView: View by bindView(R.id.close_view)
    private val rootView: View by bindView(R.id.root_view)

    override fun setupContent() {
        setContentView(R.layout.user_view_login_dialog)
        tipsView.text = tips ?: AndroidUtils.getString2(R.string.user_login_tips_default)
        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        closeView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })

        // Tapping anywhere on the root view also closes the screen.
        rootView.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    /**
     * Empty, so unlike LoginPageActivity this screen opens no home page here.
     */
    override fun navigateToHome() {

    }

    override fun getPage(): String = "login_dialog"

    override fun finish() {
        super.finish()
        // Runs after super.finish so the fade pair replaces the default exit transition.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }


    override fun onDestroy() {
        super.onDestroy()

        // Checked at destroy time, so a user who logged in before the screen closed triggers no
        // cancel event.
        if (UserHelper.isAnonymous) {
            RxBus.getInstance().post(LoginCancelEvent())
        }
    }

    companion object {

    }
}
