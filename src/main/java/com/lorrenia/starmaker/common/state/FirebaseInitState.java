package com.lorrenia.starmaker.common.state;

import com.appsflyer.i;
import com.horadrim.android.ftl.R;
import com.lorrenia.framework.prefs.AppPreferences;
import com.lorrenia.framework.prefs.RemoteConfigManager;
import com.lorrenia.framework.state.StateLoader;

/**
 * State with id 1. Initialisation runs only when the loader is already loaded; success is reported
 * on both paths.
 */
public final class FirebaseInitState extends StateLoader {
    private io.reactivex.b.b disposable;

    @Override
    public final void doLoad() {
        if (loaded) {
            i.a().a(context, context.getString(R.string.bn));
            com.quavarex.lego.b.a(com.quavarex.lego.factory.a_2.class);
            RemoteConfigManager.getConfig().c();
            RemoteConfigManager.getConfig().b().a(RemoteConfigManager.EmptyTaskListener.INSTANCE);
            // If the remote flag cannot be read, the stored dynamic-link setting keeps its
            // previous value.
            try {
                AppPreferences.enableFirebaseDynamicLink.setValue(AppPreferences.$$delegatedProperties[171], Boolean.valueOf(RemoteConfigManager.getConfig().b("dynamic_link_enabled")));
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
        // Disposes any pending subscription before signalling success, so it cannot fire
        // afterwards.
        io.reactivex.b.b current = disposable;
        if (current != null) {
            current.a();
        }
        super.notifySuccess();
    }
}
