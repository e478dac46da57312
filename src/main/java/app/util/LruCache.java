package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps its most recently used entries, up to a capacity. */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
    private final int capacity;

    public LruCache(int capacity) {
        // true orders by access, so get also makes an entry the most recent.
        super(16, 0.75f, true);
        this.capacity = capacity;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > capacity;
    }
}
