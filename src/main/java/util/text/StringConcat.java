/*
 * Each helper appends to the builder it is given and returns that same builder or its text, so
 * calls chain on one mutable builder.
 */
package util.text;

/** Plain StringBuilder helpers. */
public class StringConcat {
    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder appendBoth(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b);
    }

    /**
     * Appends a, then n, then b, whatever the argument order.
     */
    public static StringBuilder appendNumber(String a, StringBuilder sb, int n, String b) {
        return sb.append(a).append(n).append(b);
    }

    public static StringBuilder appendIntAndText(StringBuilder sb, int n, String s) {
        return sb.append(n).append(s);
    }

    /**
     * Appends a and then b before turning the builder into a String; completeWith does the same.
     */
    public static String complete(String a, StringBuilder sb, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String completeWith(String a, StringBuilder sb, String b) {
        return sb.append(a).append(b).toString();
    }
}
