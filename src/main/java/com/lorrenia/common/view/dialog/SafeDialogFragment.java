package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class SafeDialogFragment extends androidx.fragment.app.c {
    @Override
    final public void d(Bundle savedInstanceState) {
        // Unwrapping only happens while f_3 is null; otherwise super.d always runs.
        if (f_3 == null) {
            // Unwrap the context until a FragmentActivity (or a plain context) is reached
            Context context = m();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper)context).getBaseContext();
            }
            // When unwrapping ends at a FragmentActivity, the method returns without calling
            // super.d.
            if (context instanceof FragmentActivity) {
                return;
            }
            d_3 = false;
        }
        super.d(savedInstanceState);
    }
}
