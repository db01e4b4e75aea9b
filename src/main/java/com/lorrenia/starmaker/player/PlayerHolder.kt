/*
 * Holds one process-wide PlayerFacade built from App.INSTANCE.
 */
package com.lorrenia.starmaker.player

import com.lorrenia.framework.App

object PlayerHolder {
    @JvmStatic
    val instance = PlayerFacade(App.INSTANCE)
}
