package com.lorrenia.common.view.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class SafeDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    final public void onActivityCreated(Bundle savedInstanceState) {
        // Unwrapping only happens while getDialog() is null; otherwise super.onActivityCreated always runs.
        if (getDialog() == null) {
            // Unwrap the context until a FragmentActivity (or a plain context) is reached
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper)context).getBaseContext();
            }
            // When unwrapping ends at a FragmentActivity, the method calls
            // super.onActivityCreated and returns without changing showsDialog.
            if (context instanceof FragmentActivity) {
                super.onActivityCreated(savedInstanceState);
                return;
            }
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
