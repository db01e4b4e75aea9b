/*
 * Base class for calls from web pages: handle parses the raw data string into a JSONObject and
 * passes it, with the callback, to the subclass's execute. Null or empty data becomes "{}", so
 * execute always receives an object. Malformed data throws JSONException to the caller of handle.
 */
package com.lorrenia.starmaker.web;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS调用处理器
 */
public abstract class JsBridgeHandler {

    /**
     * 回调
     */
    public abstract static class JsCallback {
        /**
         * 回调成功
         */
        public abstract void onSuccess(String msg);

        /**
         * 回调失败
         */
        public abstract void onFailure(String msg);
    }

    public final void handle(String data, JsCallback callback) throws JSONException {

        if (TextUtils.isEmpty(data)) {
            data = "{}";
        }
        execute(new JSONObject(data), callback);
    }

    /**
     * 处理JS调用
     */
    public abstract void execute(JSONObject json, JsCallback callback) throws JSONException;

}
