// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Ordered request parameters; a key may carry several values when isReplace is false. */
public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();

    public void put(String key, String value, boolean... isReplace) {
        if (key == null) return;
        boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
        List<String> values = replace ? null : urlParamsMap.get(key);
        if (values == null) { values = new ArrayList<>(); urlParamsMap.put(key, values); }
        // A null value is stored as "", whereas OkGo's HttpParams drops a null value.
        values.add(value == null ? "" : value);
    }

    public void put(String key, int value, boolean... isReplace) { put(key, String.valueOf(value), isReplace); }

    public void put(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> e : other.urlParamsMap.entrySet()) {
            List<String> values = urlParamsMap.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            values.clear();
            values.addAll(e.getValue());
        }
    }

    public boolean isEmpty() { return urlParamsMap.isEmpty(); }

    @Override public String toString() { return urlParamsMap.toString(); }
}
