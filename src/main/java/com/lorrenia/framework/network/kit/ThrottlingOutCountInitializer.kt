/*
 * Reads throttling_control_out_error_count from remote config when invoked, serving as a lazy
 * initializer.
 */
package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingOutCountInitializer : () -> Long {
    override fun invoke(): Long {
        return RemoteConfigManager.config.getLong("throttling_control_out_error_count")
    }

}
