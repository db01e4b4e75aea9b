package com.lorrenia.framework.network.kit;

import okhttp3.ab;

public class HttpException extends RuntimeException {
    /**
     * Raw response whose body ApiObserver parses as an error JSON.
     */
    ab response;
}
