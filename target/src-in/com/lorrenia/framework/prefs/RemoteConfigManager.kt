package com.lorrenia.framework.prefs

import com.google.android.gms.tasks.c
import com.google.android.gms.tasks.g
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lorrenia.starmaker.framework.R

object RemoteConfigManager {
    @JvmStatic
    fun createConfig(): FirebaseRemoteConfig {
        // Each call builds a configuration with defaults from R.xml.remote_config_defaults.
        val mFirebaseRemoteConfig = FirebaseRemoteConfig.a()
        val configSettings = com.google.firebase.remoteconfig.b.a_2()
                .a()
                .b()
        mFirebaseRemoteConfig.a(configSettings)
        mFirebaseRemoteConfig.a(R.xml.remote_config_defaults)
        return mFirebaseRemoteConfig
    }

    @JvmStatic
    val config: FirebaseRemoteConfig by lazy { createConfig() }

    object EmptyTaskListener : c<Boolean> {
        /**
         * Ignores the task outcome whether b() is true or false.
         */
        override fun a(task: g<Boolean>) {
            if (task.b()) {
            }
        }
    }
}
