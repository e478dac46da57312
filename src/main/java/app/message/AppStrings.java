package app.message;

/** Hidden texts of the app: none is kept here. */
public class AppStrings {
    public static String get(int n) {
        // Any index gives the same empty text.
        return "";
    }
}
