/*
 * Builds one shared Gson on the first call. It maps field names to lower_case_with_underscores
 * keys and reads double, int and float values leniently. Each number adapter reads the token as a
 * string, so quoted numbers such as "12" work too, and it returns null for null, empty, "null" or
 * unparsable text instead of throwing. For a primitive field, Gson then leaves the field at its
 * default value. Writing passes values through unchanged, and NaN and infinities are allowed.
 */
package com.lorrenia.framework.utils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class GsonUtils {

    /**
     * Holds the Gson built on the first getGson call. A built Gson can be shared across threads.
     */
    private static Gson gsonInstance;

    public static Gson getGson() {
        if (gsonInstance == null) {
            TypeAdapter<Number> doubleTypeAdapter = new TypeAdapter<Number>() {
                @Override
                public Number read(JsonReader in) throws IOException {
                    // A JSON null is consumed with nextNull so the reader moves past it.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    try {
                        String result = in.nextString();

                        // For example, "3.5" and the number 3.5 both give 3.5, while "", "NULL"
                        // and "abc" give null.
                        if (!"".equals(result) && !"null".equalsIgnoreCase(result)) {
                            return Double.parseDouble(result);
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                public void write(JsonWriter out, Number value) throws IOException {
                    out.value(value);
                }
            };

            TypeAdapter<Number> intTypeAdapter = new TypeAdapter<Number>() {
                @Override
                public Number read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    try {
                        String result = in.nextString();

                        // Besides the cases in the double adapter, the exact text "0.0" gives
                        // null. Other decimals such as "2.0" fail Integer.parseInt and also give
                        // null, and so do values outside int range such as "3000000000".
                        if (!"".equals(result) && !"null".equalsIgnoreCase(result) && !"0.0".equalsIgnoreCase(result)) {
                            return Integer.parseInt(result);
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                public void write(JsonWriter out, Number value) throws IOException {
                    out.value(value);
                }
            };

            TypeAdapter<Number> floatTypeAdapter = new TypeAdapter<Number>() {
                @Override
                public Number read(JsonReader in) throws IOException {
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    try {
                        String result = in.nextString();

                        if (!"".equals(result) && !"null".equalsIgnoreCase(result)) {
                            // Float.parseFloat also accepts text such as "1e3" and "NaN".
                            return Float.parseFloat(result);
                        }
                    } catch (Exception e) {

                    }
                    return null;
                }

                @Override
                public void write(JsonWriter out, Number value) throws IOException {
                    out.value(value);
                }
            };

            GsonBuilder gsonBuilder = new GsonBuilder();
            // For example, a field named userName is written and read as user_name.
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

            // 处理double/int类型null值崩溃
            gsonBuilder.registerTypeAdapter(double.class, doubleTypeAdapter);
            // Each adapter is registered for both the primitive and the boxed class because Gson
            // looks adapters up by exact type.
            gsonBuilder.registerTypeAdapter(Double.class, doubleTypeAdapter);
            gsonBuilder.registerTypeAdapter(int.class, intTypeAdapter);
            gsonBuilder.registerTypeAdapter(Integer.class, intTypeAdapter);
            gsonBuilder.registerTypeAdapter(float.class, floatTypeAdapter);
            gsonBuilder.registerTypeAdapter(Float.class, floatTypeAdapter);
            // Without this option, writing NaN or an infinity throws.
            gsonBuilder.serializeSpecialFloatingPointValues();
            // GsonBuilder.create joins the registered factories (later registrations first) and
            // adds date adapters only when a pattern or style was set, which is not the case here.
            gsonInstance = gsonBuilder.create();
        }
        return gsonInstance;
    }
}
