/*
 * Collects a new password for the email passed in the "user_email" extra and sends it to the
 * presenter, or asks the presenter to resend a verification email. The password field's text
 * listener keeps the confirm button clickable only while the field has text. The confirm click
 * checks for an empty field again before calling loginWithEmail. Each request shows the loading
 * dialog through setButtonEnabled(true), and the presenter reports back through setButtonEnabled
 * and showError. Both clicks log an analytics event whether or not a request was sent.
 */
package com.lorrenia.starmaker.user.login

import android.app.Activity
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.LoadingDialogHelper
import com.lorrenia.common.view.StarMakerButton
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.utils.AndroidUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.activity.bindView
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.view.InputEditText

class ForgetPasswordActivity : MvpActivity<EmailLoginContract.EmailLoginView, EmailLoginContract.EmailLoginPresenter>(), EmailLoginContract.EmailLoginView {

  private val mToolbar: Toolbar by bindView(R.id.toolbar)
  private val mEdtPassword: InputEditText by bindView(R.id.edt_input_password)
  private val mBtwConfirm: StarMakerButton by bindView(R.id.btw_confirm)
  private val mTvResend: TextView by bindView(R.id.tv_resend)

  private val mProgress: LoadingDialogHelper by lazy {
    LoadingDialogHelper(this)
  }

  /**
   * Read once in onCreate from the intent extra and may stay null; resend then only shows a toast,
   * while confirm still passes the null value to the presenter.
   */
  private var email: String? = null

  override fun createPresenter(): EmailLoginContract.EmailLoginPresenter = ForgotPasswordPresenter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_forget_password)

    email = intent.getStringExtra("user_email")

    setSupportActionBar(mToolbar)
    mToolbar.setNavigationOnClickListener(NavigateBackClickListener())

    // ORs the underline flag into the label's existing paint flags, so the other flags stay set.
    mTvResend.paint.flags = mTvResend.paint.flags or Paint.UNDERLINE_TEXT_FLAG
    /* set up password text */
    mEdtPassword.setInputMode(InputEditText.InputMode.getPasswordMode())
    mEdtPassword.hint = getString(R.string.Enter_your_new_password)

    // Starts unclickable because the password field is empty at launch; PasswordTextWatcher
    // changes this as the text changes.
    mBtwConfirm.isClickable = false
    mEdtPassword.textChangeListener = PasswordTextWatcher()
    mBtwConfirm.listener = ConfirmClickListener()
    mTvResend.setOnClickListener(ResendClickListener())
  }

  override fun getPage(): String {
    return "login_page_mail_forgotpassword"
  }

  /**
   * Shows nothing; it ends the screen with RESULT_OK, so the calling activity receives an OK
   * result.
   */
  override fun showError() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  /**
   * true shows the loading dialog and false dismisses it; the confirm button itself is left as it
   * is.
   */
  override fun setButtonEnabled(enabled: Boolean) {
    if (enabled) {
      mProgress.showDialog()
    } else {
      mProgress.dismissDialog()
    }
  }

  inner class NavigateBackClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      finish()
    }
  }

  inner class PasswordTextWatcher : InputEditText.TextChangeListener {
    override fun onTextChange(text: String?) {
      // Null or empty text sets the warning and blocks the button; any non-empty text, including
      // whitespace only, clears the warning with an empty string and allows clicks.
      if (text == null || text.isEmpty()) {
        mEdtPassword.warning = getString(R.string.user_warning_password_empty)
        mBtwConfirm.isClickable = false
      } else {
        mEdtPassword.warning = ""
        mBtwConfirm.isClickable = true
      }
    }
  }


  inner class ConfirmClickListener : StarMakerButton.ClickListener {

    override fun onClick(view: View) {
      // Repeats the empty-text check so a click that arrives while the field is empty shows the
      // warning instead of calling the presenter.
      if (mEdtPassword.text.isEmpty()) {
        mEdtPassword.warning = getString(R.string.user_warning_password_empty)
        mBtwConfirm.isClickable = false
      } else {
        setButtonEnabled(true)
        presenter.loginWithEmail(email, mEdtPassword.text)
      }
      // Sent on every click, including the rejected empty case.
      Analytics.sendEvent("login_page_mail_forgotpassword", "click", "confirm", source, null)
    }
  }

  inner class ResendClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
      // isNullOrEmpty covers both a missing extra and an empty string.
      if (email.isNullOrEmpty()) {
        ToastUtils.showShortToast(AndroidUtils.getString2(R.string.user_warning_email_empty))
      } else {
        setButtonEnabled(true)
        presenter.sendVerificationEmail(email)
      }
      Analytics.sendEvent("login_page_mail_forgotpassword", "click", "resend", source, null)
    }
  }

}
