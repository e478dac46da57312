/*
 * Reads the stored UUID, or on the first run makes a random one and stores it. Every later
 * construction therefore sets the same value.
 */
package app.util;

import android.content.Context;

import java.util.UUID;

/** A device uuid, made once and stored. */
public class DeviceId {
    public static UUID uuid;

    public DeviceId(Context context) {
        String stored = Prefs.get("DEVICE_UUID", "");
        if (stored.equals("")) {
            stored = UUID.randomUUID().toString();
            Prefs.put("DEVICE_UUID", stored);
        }
        uuid = UUID.fromString(stored);
    }
}
