package com.lorrenia.framework.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CollectionHelper {
    public static <A> Map<String, A> buildMap(final Object... data) {
        // Takes alternating key/value arguments, and keys are stored via toString().
        return new HashMap<String, A>(data.length / 2) {
            {
                // The index advances twice per pass. A trailing unpaired element is ignored, and a
                // repeated key keeps the later value.
                for (int i = 0; i < data.length - 1; ++i)
                    put(data[i++].toString(), (A) data[i]);
            }
        };
    }

    public static String joinWithSeparator(List<String> data, String separator) {
        // An empty list yields "". A single element gets no separator.
        if (data.isEmpty())
            return "";
        StringBuilder result = new StringBuilder();
        Iterator<String> iterator = data.iterator();
        while (iterator.hasNext()) {
            result.append(iterator.next());
            if (iterator.hasNext())
                result.append(separator);
        }
        return result.toString();
    }
}
