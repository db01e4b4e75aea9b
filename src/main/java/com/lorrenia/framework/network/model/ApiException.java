package com.lorrenia.framework.network.model;

/**
 * An API failure carried through an Rx stream with its error code and message.
 */
public class ApiException extends RuntimeException {
    public final int code;
    public final String errorMessage;

    public ApiException(int code, String errorMessage) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
    }
}
