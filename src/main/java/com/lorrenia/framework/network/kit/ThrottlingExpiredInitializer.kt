/*
 * Reads throttling_control_expired_time from remote config when invoked, serving as a lazy
 * initializer.
 */
package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingExpiredInitializer : () -> Long {
    override fun invoke(): Long {
        return RemoteConfigManager.config.getLong("throttling_control_expired_time")
    }

}
