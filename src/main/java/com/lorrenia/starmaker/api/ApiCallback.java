/*
 * Adapts Retrofit's callback into two hooks for subclasses. onResponse passes a non-null body to
 * handleSuccess; otherwise it turns the error body or status code into a "code:message" string for
 * handleError. onFailure reports every transport failure the same way. Both overrides are final,
 * so subclasses only implement the two abstract hooks.
 */
package com.lorrenia.starmaker.api;

import java.io.IOException;

import com.lorrenia.starmaker.common.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.HttpException;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {

    /**
     * May receive null: onResponse calls it with a null body when there is no error body and the
     * status is 200, 201, 204 or 304.
     */
    public abstract void handleSuccess(T result);

    /**
     * Messages start with the HTTP status or a negative code: "-1" for a null response, "-2" for a
     * failed call, e.g. "404:error code".
     */
    public abstract void handleError(String errorInfo);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        StringBuilder builder = new StringBuilder("【 SUCCESS : ");
        builder.append(call.request().url()).append(" 】");
        if (response != null) {
            T result = response.body();
            ResponseBody errorBody = response.errorBody();
            if (result != null) {
                StringBuilder builder1 = new StringBuilder("CALLBACK SUCCESS BODY ===== ");
                builder1.append(result.toString());
                handleSuccess(result);
            } else {
                if (errorBody != null) {
                    try {
                        // string() consumes the body, so it is read once here. If reading throws
                        // an IOException, handleError is never called.
                        String msg = errorBody.string();
                        if (msg != null && msg.indexOf("<html>") >= 0) {
                        }
                        // For example, a 500 with an error body yields "500:" followed by whatever
                        // AppUtils.parseErrorMessage extracts from that text.
                        handleError(response.raw().code() + ":" + AppUtils.parseErrorMessage(msg));
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append(response.raw().code()).append(":").append(AppUtils.parseErrorMessage(msg));
                        call.request();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // An empty body with one of these four statuses, such as a 204 No Content,
                    // counts as success; any other code without a body becomes an error.
                    if (response.raw().code() != 200 && response.raw().code() != 201 && response.raw().code() != 204 && response.raw().code() != 304) {
                        handleError(response.raw().code() + ":error code");
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append(response.raw().code()).append(":").append("error code");
                        call.request();
                    } else {
                        handleSuccess(result);
                    }
                }
            }
        } else {
            handleError("-1:response is null");
            call.request();
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        String message = t.getMessage();
        if (!(t instanceof IOException) && !(t instanceof HttpException)
                && message != null && !message.contains("java.net")) {
            message.contains("javax.net");
        }
        // The throwable's type and message are not passed to the subclass; it only ever gets this
        // fixed text.
        handleError("-2:on failure");
        StringBuilder builder1 = new StringBuilder();
        builder1.append("-2:on failure");
        builder1.append("_").append(t.getClass().getName()).append(":").append(t.getMessage());
        call.request();
    }
}
