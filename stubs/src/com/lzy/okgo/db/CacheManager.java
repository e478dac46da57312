// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.db;

import java.util.concurrent.ConcurrentHashMap;

/** In-memory store of successful String answers, keyed by the request's cache key. */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * Entries are lost when the process ends, whereas OkGo keeps its cache in SQLite.
     */
    private final ConcurrentHashMap<String, String> entries = new ConcurrentHashMap<>();

    private CacheManager() {}

    public static CacheManager getInstance() { return INSTANCE; }

    public String get(String key) { return key == null ? null : entries.get(key); }

    public void put(String key, String body) { if (key != null && body != null) entries.put(key, body); }

    public void remove(String key) { if (key != null) entries.remove(key); }

    public void clear() { entries.clear(); }
}
