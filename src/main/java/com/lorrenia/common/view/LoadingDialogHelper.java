/*
 * Follows the same single-dialog pattern as DialogHelper but with LoadingDialog, always cancelable
 * by the back key and never by touching outside.
 */
package com.lorrenia.common.view;

import android.app.Activity;
import android.content.Context;

import com.lorrenia.common.view.dialog.LoadingDialog;
import com.lorrenia.framework.utils.ActivityUtils;

public final class LoadingDialogHelper {

    private Context context;
    private LoadingDialog dialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public final void dismissDialog() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ex) {
            }
            dialog = null;
        }
    }

    public final void showDialog() {
        // Created only when none is held; a dialog made for a non-Activity or unavailable Activity
        // stays held and unshown until dismissDialog clears it.
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            if (context instanceof Activity && !ActivityUtils.isActivityUnavailable((Activity) context)) {
                dialog.show();
            }
        }
    }

}
