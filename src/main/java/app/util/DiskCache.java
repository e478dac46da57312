/*
 * Stores each key as its own file in dir, holding an Object array of expiry time in milliseconds
 * and the value. put only fills a pending map. get reads pending first and then the file. flush
 * writes every pending entry and empties the map.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Values kept in files with an expiry time; put keeps them until flush writes them. */
public class DiskCache {
    private final File dir;
    private final Map<String, Object[]> pending = new HashMap<>();

    public DiskCache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public void put(String key, Serializable value, int seconds) {
        // The long literal keeps seconds * 1000 from overflowing int; 315360000 seconds would not
        // fit in an int as milliseconds.
        pending.put(key, new Object[]{System.currentTimeMillis() + seconds * 1000L, value});
    }

    public Object get(String key) {
        Object[] entry = pending.get(key);
        if (entry == null) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(dir, key)))) {
                entry = (Object[]) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                // A missing or unreadable file gives null, the same as an expired entry.
                return null;
            }
        }
        // An expired entry is not deleted; it is only hidden from the caller.
        return (Long) entry[0] > System.currentTimeMillis() ? entry[1] : null;
    }

    public void flush() {
        for (Map.Entry<String, Object[]> entry : pending.entrySet()) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, entry.getKey())))) {
                out.writeObject(entry.getValue());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cleared even when a write failed, so that entry is no longer pending.
        pending.clear();
    }
}
