/*
 * Reads the throttling_control_enable flag from remote config when invoked, serving as a lazy
 * initializer.
 */
package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingEnableInitializer : () -> Boolean {
    override fun invoke(): Boolean {
        return RemoteConfigManager.config.getBoolean("throttling_control_enable")
    }

}
