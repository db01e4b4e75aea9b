package com.lorrenia.framework.utils;

import com.google.gson.DefaultDateTypeAdapter;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.b.a.n;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class GsonUtils {

    private static Gson gsonInstance;

    public static Gson getGson() {
        // Built on the first call and reused afterwards.
        if (gsonInstance == null) {
            TypeAdapter<Number> doubleTypeAdapter = new TypeAdapter<Number>() {
                @Override
                public Number read(JsonReader in) throws IOException {
                    // A NULL token yields null instead of a parse failure.
                    if (in.f() == JsonToken.NULL) {
                        in.k();
                        return null;
                    }
                    try {
                        String result = in.i();

                        // "3" gives 3.0. "", "null" and unparsable text give null instead of
                        // throwing.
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
                    if (in.f() == JsonToken.NULL) {
                        in.k();
                        return null;
                    }
                    try {
                        String result = in.i();

                        // "12" gives 12. "0.0", "12.5" and other non-integers give null, since
                        // parseInt rejects decimals.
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
                    if (in.f() == JsonToken.NULL) {
                        in.k();
                        return null;
                    }
                    try {
                        String result = in.i();

                        // Same rules as the double adapter, parsed as float.
                        if (!"".equals(result) && !"null".equalsIgnoreCase(result)) {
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
            gsonBuilder.c = FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES;

            // 处理double/int类型null值崩溃
            gsonBuilder.a(double.class, doubleTypeAdapter);
            // Registered for both primitive and boxed types, so fields of either kind get these
            // null-tolerant rules.
            gsonBuilder.a(Double.class, doubleTypeAdapter);
            gsonBuilder.a(int.class, intTypeAdapter);
            gsonBuilder.a(Integer.class, intTypeAdapter);
            gsonBuilder.a(float.class, floatTypeAdapter);
            gsonBuilder.a(Float.class, floatTypeAdapter);
            gsonBuilder.l = true;
            // The extra capacity of 3 leaves room for the date adapters added below.
            List factories = new ArrayList<>(gsonBuilder.e.size() + gsonBuilder.f.size() + 3);

            factories.addAll(gsonBuilder.e);

            // Each list is reversed before joining, so later entries come first, and the first
            // list precedes the second.
            Collections.reverse(factories);

            {
                List nonStreamFactories = new ArrayList<>(gsonBuilder.f);
                Collections.reverse(nonStreamFactories);
                factories.addAll(nonStreamFactories);
            }

            String datePattern = gsonBuilder.h;
            int dateStyle = gsonBuilder.i;
            int timeStyle = gsonBuilder.j;
            DefaultDateTypeAdapter dateAdapter;
            DefaultDateTypeAdapter timestampAdapter;
            DefaultDateTypeAdapter sqlDateAdapter;
            // A non-blank pattern takes priority over the styles.
            if (datePattern != null && !"".equals(datePattern.trim())) {
                dateAdapter = new DefaultDateTypeAdapter(Date.class, datePattern);
                timestampAdapter = new DefaultDateTypeAdapter(Timestamp.class, datePattern);
                sqlDateAdapter = new DefaultDateTypeAdapter(java.sql.Date.class, datePattern);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            } else if (dateStyle != 2 && timeStyle != 2) {
                dateAdapter = new DefaultDateTypeAdapter(Date.class, dateStyle, timeStyle);
                timestampAdapter = new DefaultDateTypeAdapter(Timestamp.class, dateStyle, timeStyle);
                sqlDateAdapter = new DefaultDateTypeAdapter(java.sql.Date.class, dateStyle, timeStyle);
                factories.add(n.a(Date.class, dateAdapter));
                factories.add(n.a(Timestamp.class, timestampAdapter));
                factories.add(n.a(java.sql.Date.class, sqlDateAdapter));
            }

            // The Gson is built directly from the builder's fields with the assembled factory
            // list.
            gsonInstance = new Gson(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d_3, gsonBuilder.g, gsonBuilder.k, gsonBuilder.o, gsonBuilder.m, gsonBuilder.n_2, gsonBuilder.p, gsonBuilder.l, gsonBuilder.b, factories);
        }
        return gsonInstance;
    }
}
