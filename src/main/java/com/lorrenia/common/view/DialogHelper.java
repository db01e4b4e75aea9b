/*
 * Keeps at most one LoadingDialog2 per helper: showing creates it only when none is held, and
 * dismissing clears it so the next show builds a fresh one.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.common.view.dialog.LoadingDialog2;
import com.lorrenia.framework.utils.ActivityUtils;

public final class DialogHelper {

    private Context context;
    private LoadingDialog2 dialog;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public final void showUncancelable() {
        showDialog(false);
    }


    public final void showCancelable() {
        showDialog(true);
    }

    public final void showDialog(boolean cancelable) {
        // While a dialog is held, further show calls do nothing, even with a different cancelable
        // flag.
        if (dialog == null) {
            dialog = new LoadingDialog2(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(false);
            // Without a live Activity the dialog is kept but not shown, so later show calls stay
            // no-ops until dismissDialog runs.
            if (context instanceof Activity && !ActivityUtils.isActivityUnavailable((Activity) context)) {
                dialog.show();
            }
        }
    }

    public final void dismissDialog() {
        if (dialog != null) {
            // Exceptions from dismiss are swallowed so the field below is cleared regardless.
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
    }

}
