/*
 * Turns a string into Base64 of its UTF-8 bytes with no line breaks, and back again.
 */
package org.sopcast.android;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The encoding of stored credentials: Base64 of the UTF-8 text. */
public class Utils {
    public static String encodeValue(int type, String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeValue(int type, String value) {
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
