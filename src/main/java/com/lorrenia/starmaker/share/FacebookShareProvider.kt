/*
 * Exposes a Facebook share result callback and the CallbackManager that delivers results to it.
 */
package com.lorrenia.starmaker.share

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer

interface FacebookShareProvider {

    fun getShareCallback(): FacebookCallback<Sharer.Result>
    fun getCallbackManager(): CallbackManager
}
