package com.lorrenia.framework.network.model;

/**
 * Error body the backend sends: {"error":{"code":N,"message":"..."}}.
 */
public class ErrorMessageBean {
    public Error error;

    public static class Error {
        public int code;
        public String message;
    }
}
