/*
 * Wraps a Context in a public, mutable field.
 */
package com.lorrenia.starmaker.push;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public ContextHolder(Context ctx) {
        this.context = ctx;
    }

}
