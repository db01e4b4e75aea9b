/*
 * Base Rx observer that turns stream events into four simpler callbacks. Errors are sorted by
 * type: I/O failures go to onNetworkError, and HTTP errors have their JSON body parsed into an
 * ErrorMessageBean. Error codes can be consumed by filters registered for all instances, and
 * anything unrecognised is posted to the crash reporter. onFinish follows error handling and
 * completion, and a failure thrown by onSuccess is routed through the same error path.
 */
package com.lorrenia.framework.network.kit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.network.model.ApiException;
import com.lorrenia.framework.network.model.ErrorMessageBean;
import com.lorrenia.framework.utils.rx.BaseObserver;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public abstract class ApiObserver<M> extends BaseObserver<M> {

    /**
     * Set before onSuccess runs, so it already reads true inside it, and reset if onSuccess
     * throws.
     */
    private boolean dataReceived = false;
    public final boolean isDataReceived() {
        return dataReceived;
    }

    /**
     * Shared by every observer and checked in insertion order; the first filter that matches
     * consumes the error.
     */
    private static List<ErrorCodeFilter> errorHandlers = new LinkedList<>();

    public static void addErrorHandler(ErrorCodeFilter handler) {
        errorHandlers.add(handler);
    }

    public abstract void onFinish();
    public abstract void onError(int errorCode, String msg);
    public abstract void onSuccess(M model);
    public abstract void onNetworkError();

    @Override
    public final void onError(Throwable e) {
        if (e instanceof IOException) {
            onNetworkError();
        } else if (e instanceof retrofit2.HttpException) { //retrofit异常捕获
            retrofit2.HttpException he = (retrofit2.HttpException) e;
            Gson gson = new Gson();
            ErrorMessageBean errorBean;
            try {
                // Reading the body or malformed JSON reports code -1 with "unknown error -8"; an
                // empty body parses to null and reports code -1 with " error".
                errorBean = gson.fromJson(he.response().errorBody().string(), ErrorMessageBean.class);
                if (errorBean != null && errorBean.error != null) {
                    for (ErrorCodeFilter h : errorHandlers) {
                        // A matching filter skips onError, but onFinish still runs exactly once on
                        // this path.
                        if (h.matches(errorBean.error.code, errorBean.error.message)) {
                            onFinish();
                            return;
                        }
                    }
                    onError(errorBean.error.code, errorBean.error.message != null ? errorBean.error.message : "unknown error -9");
                } else {
                    onError(-1, " error");
                }
            } catch (IOException | JsonSyntaxException ex) {
                onError(-1, "unknown error -8");
            }
        } else if (e instanceof HttpException) {
            HttpException he = (HttpException) e;
            Gson gson = new Gson();
            ErrorMessageBean errorBean;
            try {
                // As in the retrofit branch, an empty or unparsable body is reported as code -1.
                errorBean = gson.fromJson(he.response.body().string(), ErrorMessageBean.class);
                if (errorBean != null && errorBean.error != null) {
                    for (ErrorCodeFilter h : errorHandlers) {
                        if (h.matches(errorBean.error.code, errorBean.error.message)) {
                            onFinish();
                            return;
                        }
                    }
                    onError(errorBean.error.code, errorBean.error.message != null ? errorBean.error.message : "unknown error -9");
                } else {
                    onError(-1, " error");
                }
            } catch (IOException | JsonSyntaxException ex) {
                onError(-1, "unknown error -8");
            }
        } else if (e instanceof ApiException) {
            ApiException he = (ApiException) e;
            for (ErrorCodeFilter h : errorHandlers) {
                // Filters see getMessage(), while onError receives the errorMessage field.
                if (h.matches(he.code, he.getMessage())) {
                    onFinish();
                    return;
                }
            }

            onError(he.code, he.errorMessage != null ? he.errorMessage : "un know error");
        } else {
            // The report wraps the original throwable with this observer's concrete class name, so
            // the failing subclass can be identified.
            onError(-1, "unknown error -10");//unknow error reported to the bug club
            String className = this.getClass().getName();
            Exception exception = new Exception("unknown error -10 className: " + className, e);
            CrashReport.postCatchedException(exception);
        }

        // On every path that does not return early, onError runs before onFinish.
        onFinish();
    }

    @Override
    public final void onNext(M model) {
        try {
            dataReceived = true;
            onSuccess(model);
        } catch (Throwable e) {
            dataReceived = false;
            // onError here also calls onFinish; RxJava's throwIfFatal then rethrows only fatal
            // errors such as VirtualMachineError.
            onError(e);

            CrashReport.postCatchedException(e);
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
        }
    }

    @Override
    public final void onComplete() {
        onFinish();
    }
}
