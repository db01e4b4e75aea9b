/*
 * A headless fragment that opens LoginDialogActivity and reports the outcome through the subject
 * it was given. launchLoginActivity stores the subject and starts the activity. While the login
 * screen is in front, the host activity pauses. On the next onResume, the fragment emits whether
 * the user is no longer anonymous, completes the subject and drops it.
 */
package com.lorrenia.starmaker.user.loginguard

import android.content.Intent
import androidx.fragment.app.Fragment
import com.lorrenia.framework.App
import com.lorrenia.starmaker.user.R
import com.lorrenia.starmaker.user.UserHelper
import com.lorrenia.starmaker.user.login.LoginDialogActivity
import io.reactivex.subjects.PublishSubject

class RxTempUserFragment : Fragment() {
    private var resultSubject: PublishSubject<Boolean>? = null
    /**
     * Set on the first onPause and never cleared, so every later resume reports to any pending
     * subject, not only the resume after login.
     */
    private var paused = false


    fun launchLoginActivity(tips: String?, subject: PublishSubject<Boolean>) {
        resultSubject = subject
        val launchIntent = Intent(App.INSTANCE, LoginDialogActivity::class.java)
        launchIntent.putExtra("KEY_PARAMS_TIPS", tips)
        startActivityForResult(launchIntent, 100)
        activity?.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out)
    }

    override fun onResume() {
        super.onResume()

        // Only report back once the login screen has been shown and left.
        if (!paused) {
            return;
        }
        resultSubject?.onNext(!UserHelper.isAnonymous)
        resultSubject?.onComplete()
        resultSubject = null
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
