package com.lorrenia.framework;

import android.app.Application;

/**
 * The running application, set by the app's Application in its onCreate.
 */
public final class App {
    public static Application INSTANCE;

    private App() {
    }
}
