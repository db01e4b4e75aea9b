// Stand-in for com.tencent.captchasdk.TCaptchaDialog (Tencent Captcha Android SDK, an AAR that no
// registry serves): a plain dialog that keeps the app id and listener and shows no captcha page.
// Nothing can be solved in it, so closing it reports the SDK's "closed by the user" result
// (ret 2) to the listener, as the SDK does.
package com.tencent.captchasdk;

import android.app.Dialog;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class TCaptchaDialog extends Dialog {
    private final String appId;
    private final TCaptchaVerifyListener listener;

    public TCaptchaDialog(Context context, String appId, TCaptchaVerifyListener listener, String jsonString) {
        super(context);
        this.appId = appId;
        this.listener = listener;
        setOnCancelListener(dialog -> reportClosed());
    }

    private void reportClosed() {
        JSONObject result = new JSONObject();
        try {
            result.put("ret", 2);
            result.put("appid", appId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (listener != null) {
            listener.onVerifyCallback(result);
        }
    }
}
