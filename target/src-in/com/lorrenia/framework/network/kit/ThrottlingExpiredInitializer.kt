package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingExpiredInitializer : () -> Long {
    override fun invoke(): Long {
        return RemoteConfigManager.getConfig2().getLong("throttling_control_expired_time")
    }

}
