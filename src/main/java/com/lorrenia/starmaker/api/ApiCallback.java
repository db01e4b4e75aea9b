package com.lorrenia.starmaker.api;

import java.io.IOException;

import com.lorrenia.starmaker.common.AppUtils;

import okhttp3.ac;

import retrofit2.HttpException;
import retrofit2.b_2;
import retrofit2.l;

/**
 * Error text always has the form "<code>:<detail>". -1 marks a missing response and -2 a failed
 * call, so neither can be confused with an HTTP status.
 */
public abstract class ApiCallback<T> implements retrofit2.d<T> {

    public abstract void handleSuccess(T result);

    public abstract void handleError(String errorInfo);

    @Override
    public final void a(b_2<T> call, l<T> response) {
        StringBuilder builder = new StringBuilder("【 SUCCESS : ");
        builder.append(call.e().a).append(" 】");
        if (response != null) {
            T result = response.b;
            ac errorBody = response.c;
            if (result != null) {
                StringBuilder builder1 = new StringBuilder("CALLBACK SUCCESS BODY ===== ");
                builder1.append(result.toString());
                handleSuccess(result);
            } else {
                if (errorBody != null) {
                    // If reading the error body throws, the stack trace is printed and neither
                    // handler runs.
                    try {
                        String msg = errorBody.e();
                        if (msg != null && msg.indexOf("<html>") >= 0) {
                        }
                        handleError(response.a.c + ":" + AppUtils.parseErrorMessage(msg));
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append(response.a.c).append(":").append(AppUtils.parseErrorMessage(msg));
                        call.e();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no body and no error body, 200, 201, 204 and 304 count as success, so
                    // handleSuccess can receive null.
                    if (response.a.c != 200 && response.a.c != 201 && response.a.c != 204 && response.a.c != 304) {
                        handleError(response.a.c + ":error code");
                        StringBuilder builder2 = new StringBuilder();
                        builder2.append(response.a.c).append(":").append("error code");
                        call.e();
                    } else {
                        handleSuccess(result);
                    }
                }
            }
        } else {
            handleError("-1:response is null");
            call.e();
        }
    }

    @Override
    public final void a(b_2<T> call, Throwable t) {
        String message = t.getMessage();
        if (!(t instanceof IOException) && !(t instanceof HttpException)
                && message != null && !message.contains("java.net")) {
            message.contains("javax.net");
        }
        // Every failure reports this same text, whatever the throwable type or its message.
        handleError("-2:on failure");
        StringBuilder builder1 = new StringBuilder();
        builder1.append("-2:on failure");
        builder1.append("_").append(t.getClass().getName()).append(":").append(t.getMessage());
        call.e();
    }
}
