/*
 * Unchecked exception that carries an OkHttp response, read directly by ApiObserver in the same
 * package.
 */
package com.lorrenia.framework.network.kit;

import okhttp3.Response;

public class HttpException extends RuntimeException {
    Response response;
}
