package com.lorrenia.common.share;

import com.lorrenia.framework.utils.DeviceUtils3;

/**
 * Whether links can be handed to the full StarMaker app: true when that app (the package the
 * "get the full app" prompt sends to the store) is installed.
 */
public final class StarMakerShareCheck {

    private static final String STARMAKER_PACKAGE = "com.example.karaokeapp";

    private StarMakerShareCheck() {
    }

    public static boolean isShareEnabled() {
        return DeviceUtils3.isAppInstalled(STARMAKER_PACKAGE);
    }
}
