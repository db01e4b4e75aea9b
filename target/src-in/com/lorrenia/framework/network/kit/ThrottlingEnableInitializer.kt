package com.lorrenia.framework.network.kit

import com.lorrenia.framework.prefs.RemoteConfigManager

object ThrottlingEnableInitializer : () -> Boolean {
    override fun invoke(): Boolean {
        return RemoteConfigManager.getConfig2().getBoolean("throttling_control_enable")
    }

}
