/*
 * Wraps an IBinder, giving its base class the IStringProvider interface descriptor string.
 */
package com.google.android.gms.internal.measurement;

import android.os.IBinder;

public final class ll extends zzb implements zzv {
    ll(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.measurement.api.internal.IStringProvider");
    }
}
