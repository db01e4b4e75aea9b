/*
 * Handles a bridge call that opens the link in the "deep_link" field through IntentNavigator with
 * the application context. It answers "success" when openUrl returns true and "failed" otherwise.
 * A missing field or any thrown exception is also reported as "failed", so the callback is
 * answered on every path.
 */
package com.lorrenia.starmaker.web;

import com.lorrenia.framework.App;
import com.lorrenia.starmaker.display.IntentNavigator;

import org.json.JSONObject;

final class DeepLinkHandler extends JsBridgeHandler {
    @Override
    public final void execute(JSONObject json, JsCallback callback) {
        try {
            String deepLinkStr = json.getString("deep_link"); // 深度链接

            boolean toJump = IntentNavigator.openUrl(App.INSTANCE, deepLinkStr);
            if (toJump) {
                callback.onSuccess("success");
            } else {
                callback.onFailure("failed");
            }
        } catch (Exception e) {
            callback.onFailure("failed");
        }
    }
}
