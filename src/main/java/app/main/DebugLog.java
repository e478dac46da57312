package app.main;

/** Hidden debug texts: each call hands its text back unchanged. */
public class DebugLog {
    /**
     * Each method returns its argument unchanged, null included.
     */
    public static String resolve(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String log(String s) {
        return s;
    }

    public static String format(String s) {
        return s;
    }
}
