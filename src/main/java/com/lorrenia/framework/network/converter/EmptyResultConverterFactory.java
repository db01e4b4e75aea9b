/*
 * Lets a Retrofit method declare ApiResponse as its return type when the body does not matter: the
 * converter closes the response body and returns a new, empty ApiResponse. Any other type, and
 * every request body, gets null, so Retrofit moves on to the next factory in its list.
 */
package com.lorrenia.framework.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class EmptyResultConverterFactory extends Converter.Factory {
    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (ApiResponse.class.equals(type)) {
            return new Converter<ResponseBody, ApiResponse>() {
                @Override
                public final ApiResponse convert(ResponseBody value) {
                    value.close();
                    return new ApiResponse();
                }
            };
        }
        return null;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }
}
