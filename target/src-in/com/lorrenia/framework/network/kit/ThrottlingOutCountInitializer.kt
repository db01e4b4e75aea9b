package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingOutCountInitializer : () -> Long {
    override fun invoke(): Long {
        return RemoteConfigManager.getConfig2().getLong("throttling_control_out_error_count")
    }

}
