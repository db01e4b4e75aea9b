/*
 * Provides one FirebaseRemoteConfig instance set up with default settings and the defaults in
 * remote_config_defaults. The config property builds it lazily on first access; each direct
 * createConfig call reconfigures the same shared instance.
 */
package com.lorrenia.framework.prefs

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorrenia.starmaker.framework.R

object RemoteConfigManager {
    @JvmStatic
    fun createConfig(): FirebaseRemoteConfig {
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .build()
        mFirebaseRemoteConfig.setConfigSettings(configSettings)
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        return mFirebaseRemoteConfig
    }

    @JvmStatic
    val config: FirebaseRemoteConfig by lazy { createConfig() }

    /**
     * A shared listener for Task callbacks whose Boolean result is not needed.
     */
    object EmptyTaskListener : OnCompleteListener<Boolean> {
        /**
         * Ignores the task outcome whether isSuccessful is true or false.
         */
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
            }
        }
    }
}
