/*
 * Registers on a WebViewFragment a named JsBridgeHandler for each call a web page may make: page
 * chrome (title, navigation bar, loading view, close), user and device data, sharing, a feedback
 * email and deep links. Handlers that use getString throw JSONException when a field is missing,
 * while the share handlers read through optString and get null instead. Only getAuth, getMCC,
 * getContentLanguage, the two installed-app calls and openAppWithDeepLink answer through the
 * callback. A static CompositeDisposable can be released with dispose.
 */
package com.lorrenia.starmaker.web;

import android.text.TextUtils;
import android.view.View;

import com.horadrim.android.ftl.R;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.framework.utils.AndroidUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.StringHelper;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.starmaker.common.AppUtils;
import com.lorrenia.starmaker.reward.PurseTaskManager;
import com.lorrenia.starmaker.setting.FeedbackEmailHelper;
import com.lorrenia.starmaker.share.ShareHelper;
import com.lorrenia.starmaker.share.b.ShareParams;
import com.lorrenia.starmaker.share.b.SharePlatform;
import com.lorrenia.starmaker.user.UserHelper;
import com.lorrenia.starmaker.user.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebBridgeRegistrar {

    /**
     * 注册相关对象
     */
    public static void registerHandlers(final WebViewFragment fragment) {
        // Each anonymous handler captures fragment, so it acts on the fragment it was registered
        // with.
        fragment.registerJsHandler("toast", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                // A missing "message" field throws JSONException out of execute, and no toast is
                // shown.
                String message = json.getString("message");
                ToastUtils.showShortToast(message);
            }
        });
        //标题
        fragment.registerJsHandler("setTitle", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                String title = json.getString("title");
                fragment.setTitle2(title);
            }
        });
        //设置导航栏颜色
        fragment.registerJsHandler("setNavigationColor", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                String color = json.getString("color");
                fragment.setNavigationColor(color);
            }
        });
        //显示导航栏
        fragment.registerJsHandler("showNavigation", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                boolean show = json.getBoolean("show");
                fragment.dispatchToChildren(show);
            }
        });
        //显示加载等待
        fragment.registerJsHandler("showLoadingDialog", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                boolean show = json.getBoolean("show");
                // A null loadingView means the call is ignored. false hides the view with GONE,
                // which also frees its layout space.
                if (fragment.loadingView != null) {
                    fragment.loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
        //设置导航栏文字颜色
        fragment.registerJsHandler("setNavigationTextColor", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) throws JSONException {
                String color = json.getString("color");
                fragment.setTitleTextColor2(color);
            }
        });
        //关闭页面
        fragment.registerJsHandler("close", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                // Finishes the hosting activity, not just the fragment.
                fragment.getActivity().finish();
            }
        });
        //获取鉴权
        fragment.registerJsHandler("getAuth", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                String oauthToken      = UserPrefs.INSTANCE.getOauthToken();
                String oauthSecret     = UserPrefs.INSTANCE.getOauthSecret();
                String userId          = UserHelper.getUserId();
                // Builds the reply with string formatting as a JSON object holding uid,
                // oauth_token and oauth_secret.
                String authInfo   =
                        String.format("{\"uid\": \"%s\", \"oauth_token\": \"%s\", \"oauth_secret\": \"%s\"}", userId, oauthToken, oauthSecret);
                callback.onSuccess(authInfo);
            }
        });
        //获取运营商
        fragment.registerJsHandler("getMCC", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                // The reply is a one-field JSON object holding the SIM country code from
                // NetworkUtils.
                String mcc = String.format("{\"mcc\": \"%s\"}",
                        NetworkUtils.getSimCountryCode(fragment.getContext()));
                callback.onSuccess(mcc);
            }
        });

        //获取内容语言
        fragment.registerJsHandler("getContentLanguage", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                // Same pattern under the key X-Content-Languages, filled from
                // DeviceUtils3.getSplitConfigList.
                String mcc = String.format("{\"X-Content-Languages\": \"%s\"}",
                        DeviceUtils3.getSplitConfigList());
                callback.onSuccess(mcc);
            }
        });
        //getInstalledBlackApps
        fragment.registerJsHandler("getInstalledBlackApps", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                // The app list is inserted through its string form as one quoted JSON value; the
                // white-list call below does the same.
                String apps = String.format("{\"soft_black\": \"%s\"}", PurseTaskManager.INSTANCE.getInstalledBlackApps());
                callback.onSuccess(apps);
            }
        });

        //getInstalledWhiteApps
        fragment.registerJsHandler("getInstalledWhiteApps", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                String apps = String.format("{\"soft_white\": \"%s\"}", PurseTaskManager.INSTANCE.getInstalledWhiteApps());
                callback.onSuccess(apps);
            }
        });

        //分享
        fragment.registerJsHandler("share", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                String title  = optString(json, "title");
                String content = optString(json, "content");
                String img  = optString(json, "img");
                String link = optString(json, "link");
                String typeName = optString(json, "typeName");
                // A non-empty typeName shares straight to the platform whose typeName matches, and
                // any other value does nothing. With no typeName, the share dialog opens instead.
                if (!StringHelper.isEmpty(typeName)) {
                    ShareParams params = new ShareParams();
                    params.setTitle(title);
                    params.setContent(content);
                    params.setImageUrl(img);
                    params.setLink(link);
                    if (typeName.equals(SharePlatform.TYPE_WHATSAPP.typeName)){
                        ShareHelper.INSTANCE.shareToTarget(SharePlatform.TYPE_WHATSAPP.channel, params);
                    }else if(typeName.equals(SharePlatform.TYPE_FACEBOOK.typeName)){
                        ShareHelper.INSTANCE.shareToTarget(SharePlatform.TYPE_FACEBOOK.channel, params);
                    }

                }else {
                    if (TextUtils.isEmpty(title)) {
                        // When no title is given, the dialog title is a formatted string built
                        // from the activity title.
                        title = AndroidUtils.getFormattedString(R.string.lo, fragment.requireActivity().getTitle());
                    }
                    ShareHelper.INSTANCE.showShareDialog(title, content, img, link, true, null);
                }
            }
        });

        //会员分享
        fragment.registerJsHandler("vip_share", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                String title  = optString(json, "title");
                String content = optString(json, "content");
                String img  = optString(json, "img");
                String link = optString(json, "link");
                String typeName = optString(json, "typeName");
                // Same flow as share, except that the dialog branch passes false instead of true
                // and sets no default title.
                if (!StringHelper.isEmpty(typeName)) {
                    ShareParams params = new ShareParams();
                    params.setTitle(title);
                    params.setContent(content);
                    params.setImageUrl(img);
                    params.setLink(link);
                    if (typeName.equals(SharePlatform.TYPE_WHATSAPP.typeName)){
                        ShareHelper.INSTANCE.shareToTarget(SharePlatform.TYPE_WHATSAPP.channel, params);
                    }else if(typeName.equals(SharePlatform.TYPE_FACEBOOK.typeName)){
                        ShareHelper.INSTANCE.shareToTarget(SharePlatform.TYPE_FACEBOOK.channel, params);
                    }
                }else{
                    ShareHelper.INSTANCE.showShareDialog(title, content, img, link, false, null);
                }
            }
        });

        //客服入口
        fragment.registerJsHandler("appsupport", new JsBridgeHandler() {
            @Override
            public final void execute(JSONObject json, JsCallback callback) {
                String email = AndroidUtils.getString2(R.string.bj);
                String endTag = DeviceUtils3.getVersionName();
                // The subject joins the support string, "_Android_", the version name and the
                // locale tag, the last two separated by an underscore.
                String subject = email + "_Android_" + endTag + "_" + AppUtils.getLocaleTag();
                String content = AndroidUtils.getString2(R.string.gw);
                FeedbackEmailHelper.INSTANCE.sendFeedbackEmail(fragment.getActivity(), subject, content);
            }
        });
        fragment.registerJsHandler("openAppWithDeepLink", new DeepLinkHandler());
    }

    /**
     * Returns null instead of throwing when the key is missing or reading fails, so the share
     * fields may be null.
     */
    static String optString(JSONObject json, String key) {
        String value = null;
        try {
            value = json.getString(key);
        } catch (Exception e) {
        }
        return value;
    }

    public static void dispose() {
        // Disposes at most once and clears the field; later calls find null and do nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private static io.reactivex.disposables.CompositeDisposable disposable;
}
