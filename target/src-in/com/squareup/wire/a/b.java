package com.squareup.wire.a;

import java.util.Collections;
import java.util.List;

public final class b {
    public static <T> List<T> a() {
        return new c<>(Collections.emptyList());
    }

    public static <T> List<T> a(String str, List<T> list) {
        if (list == null) {
            throw new NullPointerException(str + " == null");
        }
        // Unwrap a copy-on-write wrapper to its current contents; an untouched one from a() yields
        // the shared empty list.
        if (list instanceof c) {
            list = ((c) list).a;
        }
        // The empty singleton and existing snapshots pass through as they are; anything else is
        // copied, and null elements are rejected.
        if (list != (List) Collections.emptyList() && !(list instanceof a_2)) {
            a_2 immutableList = new a_2<>(list);
            if (immutableList.contains(null)) {
                throw new IllegalArgumentException(str + ".contains(null)");
            }
            return immutableList;
        }
        return list;
    }

    public static boolean a(Object obj, Object obj2) {
        return obj == obj2 || (obj != null && obj.equals(obj2));
    }
}
