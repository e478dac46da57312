/*
 * Wraps one SharedPreferences file named sopcast behind static getters and setters. init must run
 * first, because every other method uses sp. Writes use apply, so they show in memory at once and
 * reach disk later. The class also makes a random MAC address, random device ids and time text.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/** The app's stored settings (SharedPreferences). */
public class Prefs {
    public static long serverTimeOffset = 0;
    /**
     * Null until init runs.
     */
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("sopcast", Context.MODE_PRIVATE);
    }

    public static int get(String key, int def) {
        return sp.getInt(key, def);
    }

    public static String get(String key, String def) {
        return sp.getString(key, def);
    }

    public static void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public static void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public static void put(String key, Set<String> value) {
        putStringSet(key, value);
    }

    public static int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        // Returns a copy, because the set SharedPreferences hands out must not be changed, and
        // callers such as the channel caches clear theirs.
        return new HashSet<>(sp.getStringSet(key, new HashSet<>()));
    }

    public static void putStringSet(String key, Set<String> value) {
        // Stores a copy, so later changes to the caller's set are not picked up.
        sp.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public static void clear() {
        sp.edit().clear().apply();
    }

    /** The stored MAC address, made up once when the device tells none. */
    public static String getMacAddress() {
        String mac = get("MAC_ADDRESS", "");
        if (mac.equals("")) {
            Random random = new Random();
            // Starts with 02 and appends five random octets, each written as two lowercase hex
            // digits after a colon.
            StringBuilder sb = new StringBuilder("02");
            for (int i = 0; i < 5; i++) {
                sb.append(String.format(Locale.US, ":%02x", random.nextInt(256)));
            }
            mac = sb.toString();
            // Stored, so the same address comes back on every later call.
            put("MAC_ADDRESS", mac);
        }
        return mac;
    }

    public static String generateDeviceId() {
        // A new value on each call. Leading zeros are dropped, so the result has 1 to 16 hex
        // digits.
        return Long.toHexString(new Random().nextLong()).toUpperCase(Locale.US);
    }

    /** Milliseconds as H:MM:SS. */
    public static String formatTime(long millis) {
        long s = millis / 1000;
        // Hours do not wrap: 3725000 ms gives 1:02:05, and 90000000 ms gives 25:00:00.
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }
}
