/*
 * Runs a human-verification challenge and delivers the outcome as an RxJava Observable of
 * VerifyResult. verify finds an Activity to host the challenge and picks the provider from
 * AppPreferences.useVerifyType. It then wraps either the SafetyNet reCAPTCHA task or the
 * com.tencent.captchasdk dialog in Observable.create, turning their callbacks into onNext, onError
 * and onComplete. Emissions check isDisposed, so callbacks that arrive after the subscriber has
 * gone are dropped. Outcomes are reported to Analytics through logResult.
 */
package com.lorrenia.common.app

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.lorrenia.common.R
import com.lorrenia.framework.log.Analytics
import com.lorrenia.framework.prefs.AppPreferences
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AndroidUtils
import io.reactivex.Observable
import java.io.IOException
import org.json.JSONObject

/**
 *  type:
 *  2 google, 99 nothing, other tencent
 */
object SafetyVerifier {
    /**
     * Failures are returned inside the Observable rather than thrown, including the case where no
     * Activity can be found.
     */
    @JvmStatic
    fun verify(context: Context, status: Boolean): Observable<VerifyResult> {

        // True only when GoogleApiAvailability returns SUCCESS (0) for the version argument; any
        // other result sends type 2 to the fallback.
        val isSupportPlayService = { context: Context ->
            com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 13000000) == 0
        }


        // With status false no challenge is shown: a type-99 result with an empty token is
        // emitted, then the stream completes.
        if (!status) {
            return Observable.just(VerifyResult(0))
        }

        // A non-Activity context falls back to StateManager's top activity, because both providers
        // below are handed verifyContext.
        val verifyContext = if (context is Activity) {
            context
        } else {
            if (StateManager.getInstance().getTopActivity() != null)
                StateManager.getInstance().getTopActivity()
            else
                context
        }

        // Reached only when context is not an Activity and StateManager has no top activity.
        if (verifyContext !is Activity) {
            return Observable.error(IllegalArgumentException("context is not activity"))
        }

        // Example: a stored type 2 on a device without usable Play Services becomes 1, which the
        // when below sends to the dialog branch.
        var verifyType = AppPreferences.useVerifyType
        if (verifyType == 2 && !isSupportPlayService(context)) {
            verifyType = 1
        }

        //缓存验证结果
        val result = VerifyResult()
        // The callbacks fill in and emit this one instance, so verifyType is the type actually
        // used, e.g. 1 after the fallback.
        result.verifyType = verifyType

        when (verifyType) {
            2 -> {
                // The reCAPTCHA request starts on each subscription, using the site key from the
                // safety_google string resource.
                return Observable.create({ emitter ->
                    com.google.android.gms.safetynet.SafetyNet.getClient(verifyContext).verifyWithRecaptcha(AndroidUtils.getString2(R.string.safety_google))
                            .addOnSuccessListener(object : OnSuccessListener<com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse> {
                                // The token is the reCAPTCHA token string; the complete listener
                                // ends the stream, not this one.
                                override fun onSuccess(response: com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse) {
                                    result.token = response.tokenResult
                                    logResult("success", 0, verifyType)
                                    if (!emitter.isDisposed) {
                                        emitter.onNext(result)
                                    }
                                }
                            })
                            .addOnFailureListener(object : OnFailureListener {
                                override fun onFailure(e: Exception) {
                                    // The status code decides whether the subscriber sees an error
                                    // or a result carrying extraInfo.
                                    if (e is ApiException) {
                                        logResult(e.message ?: "", e.statusCode, verifyType)
                                        val exception = com.lorrenia.framework.network.model.ApiException(e.statusCode, AndroidUtils.getString2(R.string.validation_failed))
                                        when (e.statusCode) {
                                            // These codes surface as a bare IOException.
                                            7, 15 -> {
                                                if (!emitter.isDisposed) {
                                                    emitter.onError(IOException())
                                                }
                                            }
                                            // These codes become the app's own ApiException with
                                            // the same status code and the validation_failed
                                            // message.
                                            12013, 12007, 12008 -> {
                                                if (!emitter.isDisposed) {
                                                    emitter.onError(exception)
                                                }
                                            }
                                            else -> {
                                                // Any other code is not an error: the result goes
                                                // out with an empty token and the code as text, e.g.
                                                // "12345".
                                                result.extraInfo = e.statusCode.toString()
                                                if (!emitter.isDisposed) {
                                                    emitter.onNext(result)
                                                }
                                            }
                                        }
                                    } else {
                                        // Failures that are not an ApiException use the fixed code
                                        // 99999, again as a normal result.
                                        logResult(e.message ?: "", 99999, verifyType)
                                        result.extraInfo = "99999"
                                        if (!emitter.isDisposed) {
                                            emitter.onNext(result)
                                        }
                                    }
                                }
                            })
                            .addOnCompleteListener(object : OnCompleteListener<com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse> {
                                // Ends the stream after success or failure, unless onError has
                                // already disposed the emitter.
                                override fun onComplete(task: Task<com.google.android.gms.safetynet.SafetyNetApi.RecaptchaTokenResponse>) {
                                    if (!emitter.isDisposed) {
                                        emitter.onComplete()
                                    }
                                }

                            })
                            .addOnCanceledListener(object : OnCanceledListener {
                                // Cancellation becomes an IOException, the same as codes 7 and 15.
                                override fun onCanceled() {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(IOException())
                                    }
                                }
                            })
                })
            }
            // Type 99 switches verification off and emits an empty result at once.
            99 -> {
                return Observable.just(VerifyResult(0))
            }
            else -> {
                // Any other type, including the fallback 1, shows the captcha dialog and emits
                // only from its callback.
                return Observable.create { emitter ->
                    val listener = object : com.tencent.captchasdk.TCaptchaVerifyListener {
                        // The whole callback JSON is stored, unparsed, as the token text and
                        // logged as success.
                        override fun onVerifyCallback(jsonObject: JSONObject) {
                            try {
                                result.token = jsonObject.toString()
                                logResult("success", 0, verifyType)
                                if (!emitter.isDisposed) {
                                    emitter.onNext(result)
                                }
                                if (!emitter.isDisposed) {
                                    emitter.onComplete()
                                }
                            } catch (e: Exception) {
                                // An exception while emitting reaches the subscriber as an
                                // IOException; the original is only printed.
                                emitter.onError(IOException())
                                e.printStackTrace()
                            }

                        }
                    }
                    // The dialog is built on verifyContext and shown on subscription, with the id
                    // string taken from the safety_tencent_id resource.
                    com.tencent.captchasdk.TCaptchaDialog(verifyContext, AndroidUtils.getString2(R.string.safety_tencent_id), listener, "")
                            .show()
                }
            }
        }

    }

    /**
     * Sends one validation/result/safe_verify event, tagged with the top page source, carrying the
     * provider type, a message and a code (0 on success).
     */
    @JvmStatic
    fun logResult(result: String, errorCode: Int, verifyType: Int) {
        val map = mutableMapOf<String, Any>()
        map["verify_service_type"] = verifyType
        map["result"] = result
        map["code"] = errorCode
        Analytics.getInstance()
        Analytics.sendEvent("validation", "result", "safe_verify", StateManager.getInstance().getTopPageSource(), map)
    }
}
