/*
 * Loader state with id 1. When the inherited loaded flag is set, it starts AppsFlyer, registers
 * the Lego factory, activates and refetches remote config, and copies the dynamic-link switch into
 * preferences. Either branch reports success synchronously, and notifySuccess first disposes the
 * held subscription if one exists.
 */
package com.lorrenia.starmaker.common.state;

import com.appsflyer.AppsFlyerLib;
import com.horadrim.android.ftl.R;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.state.StateLoader;

public final class FirebaseInitState extends StateLoader {
    private io.reactivex.disposables.Disposable disposable;

    @Override
    public final void doLoad() {
        if (loaded) {
            AppsFlyerLib.getInstance().start(context, context.getString(R.string.bn));
            com.quavarex.lego.DiffFactoryRegistry.register(com.quavarex.lego.factory.LegoFactory.class);
            RemoteConfigManager.getConfig().activate();
            RemoteConfigManager.getConfig().fetchAndActivate().addOnCompleteListener(RemoteConfigManager.EmptyTaskListener.INSTANCE);
            try {
                // A failure reading the flag leaves the stored preference unchanged and does not
                // stop success being reported.
                AppPreferences.INSTANCE.setEnableFirebaseDynamicLink(RemoteConfigManager.getConfig().getBoolean("dynamic_link_enabled"));
            } catch (Exception e) {
            }
            notifySuccess();
            return;
        }
        notifySuccess();
    }

    @Override
    public final int getStateId() {
        return 1;
    }

    @Override
    public final void notifySuccess() {
        io.reactivex.disposables.Disposable current = disposable;
        if (current != null) {
            current.dispose();
        }
        super.notifySuccess();
    }
}
