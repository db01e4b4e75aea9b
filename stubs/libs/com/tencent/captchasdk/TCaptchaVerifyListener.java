// Stand-in for com.tencent.captchasdk.TCaptchaVerifyListener (Tencent Captcha Android SDK, an AAR
// that no registry serves): the callback that receives the captcha result as JSON.
package com.tencent.captchasdk;

import org.json.JSONObject;

public interface TCaptchaVerifyListener {
    void onVerifyCallback(JSONObject jsonObject);
}
