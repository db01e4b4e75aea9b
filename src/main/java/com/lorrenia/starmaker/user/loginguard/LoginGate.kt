/*
 * Gates an action behind login. For a signed-in user, requestLogin returns an Observable that
 * emits true at once. For an anonymous user, it hands a PublishSubject to a headless
 * RxTempUserFragment, which opens the login screen and emits the result later. The fragment is
 * found or added on first access, in the given context's activity or else the top activity. It
 * must be attached for its lifecycle callbacks to deliver the result.
 */
package com.lorrenia.starmaker.user.loginguard

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.bridge.AppRouter
import com.lorrenia.framework.state.StateManager
import com.lorrenia.starmaker.user.UserHelper
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LoginGate(context: Context) {

    private val mRxPermissionsFragment: RxTempUserFragment? by lazy { getLoginFragment(context) }

    companion object {
        @JvmStatic
        fun checkLogin(gate: LoginGate): Observable<Boolean> {
            return gate.requestLogin()
        }

        @JvmStatic
        fun getLoginFragment(context: Context): RxTempUserFragment? {
            return findOrAddFragment(context)
        }

        /**
         * Reuses the fragment tagged "RxLoginStatus" so one activity shares a single instance.
         * commitNow() attaches a fragment added here before it is returned.
         */
        private fun findOrAddFragment(context: Context): RxTempUserFragment? {
            try {
                // Throws if neither the context nor the top activity is a FragmentActivity. The
                // catch reports the error and returns null, and requestLogin then starts no login
                // screen.
                val activity: FragmentActivity = (context as? FragmentActivity ?: StateManager.getInstance().topActivity as? FragmentActivity)!!
                var loginStatusFragment: RxTempUserFragment? = activity.supportFragmentManager.findFragmentByTag("RxLoginStatus") as RxTempUserFragment?

                if (loginStatusFragment == null) {
                    loginStatusFragment = RxTempUserFragment()
                    activity.supportFragmentManager
                        .beginTransaction()
                        .add(loginStatusFragment, "RxLoginStatus")
                        .commitNow()
                }
                return loginStatusFragment
            } catch (e: Exception) {
                AppRouter.postCaughtException(e)
                return null
            }
        }
    }

    fun requestLogin(tips: String? = null): Observable<Boolean> {
        val subjects = arrayListOf<Observable<Boolean>>()
        if (UserHelper.isAnonymous) {
            val subject = PublishSubject.create<Boolean>()
            subjects.add(subject)
            mRxPermissionsFragment?.launchLoginActivity(tips, subject)
        } else {
            subjects.add(Observable.just(true))
        }
        // Concat over a single source just forwards it. Subscribe right away, because a
        // PublishSubject does not replay and a result emitted before subscription is lost.
        return Observable.concat(Observable.fromIterable(subjects))
    }
}
