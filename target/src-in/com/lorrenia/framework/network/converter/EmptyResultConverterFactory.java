package com.lorrenia.framework.network.converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Only the exact ApiResponse type is matched. Any other type gets null so later factories are
 * tried. The response payload is never parsed.
 */
public final class EmptyResultConverterFactory extends Converter.Factory {
    @Override
    public final Converter<ResponseBody, ?> a(Type type, Annotation[] annotations) {
        if (ApiResponse.class.equals(type)) {
            return new Converter<ResponseBody, ApiResponse>() {
                @Override
                public final ApiResponse a(ResponseBody value) {
                    // The body is closed unread so its connection is released.
                    value.close();
                    return new ApiResponse();
                }
            };
        }
        return null;
    }

    @Override
    public final Converter<?, RequestBody> a(Type type) {
        return null;
    }
}
