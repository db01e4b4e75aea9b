/*
 * Lets a Retrofit @Body parameter of type RawBody be sent as given: its byte array becomes the
 * request body, with its headers field as the media type. Other types get null, so Retrofit asks
 * the next factory; response bodies are never converted here.
 */
package com.lorrenia.framework.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 直接传入原始 RequestBody 数据的 Converter
 *
 */

public final class RawBodyConverterFactory extends Converter.Factory {
    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (RawBody.class.equals(type)) {
            return new Converter<RawBody, RequestBody>() {
                @Override
                public final RequestBody convert(RawBody value) {
                    return RequestBody.create(value.headers, value.body);
                }
            };
        }
        return null;
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
