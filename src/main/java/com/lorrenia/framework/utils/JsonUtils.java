/*
 * Wraps a Gson in its default configuration, with no naming policy or lenient number adapters, to
 * turn objects into JSON and back; any error gives null instead of throwing. fromJsonToList first
 * reads the array as raw JsonElements and then converts each one with the given class, since a
 * Class object alone cannot describe a List of T.
 */
package com.lorrenia.framework.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JsonUtils {

    private static final Gson gson = new Gson();
    private static final JsonParser jsonParser = new JsonParser();
    private static final Type mapType = new TypeToken<Map<String, ?>>() {
    }.getType();
    private static final Type listType = new TypeToken<List<JsonElement>>() {
    }.getType();


    public static String toJson(Object obj) {
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> t) {
        try {
            return gson.fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> ArrayList<T> fromJsonToList(String json, Class<T> t) {
        try {
            // JSON that is not an array, or that is empty, fails here and the whole result is
            // null. An element that fails to convert adds a null entry instead of stopping the
            // loop.
            List<JsonElement> jsonElements = (List<JsonElement>) gson.fromJson(json, listType);
            ArrayList<T> list = new ArrayList<>();
            for (JsonElement element : jsonElements) {
                list.add(fromJson(element.toString(), t));
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
