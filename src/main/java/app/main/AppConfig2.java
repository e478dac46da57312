package app.main;

/** Settings of the app. The server address is one setting, the system property sopcast.server. */
public class AppConfig2 {
    public static String server = System.getProperty("sopcast.server", "http://localhost:8765");
    public static String loginUrl = server + "/login.json";
    public static String registerUrl = server + "/register.json";
    public static String customUserUrl = server + "/custom_user.json";
    public static boolean customUserEnabled = true;
    public static boolean registerEnabled = false;
    public static boolean deviceRegistered = false;
    public static boolean useLegacyLogin = false;

    public static boolean showEpgDefault = true;
    public static int maxGroupHintCount = 3;
    public static int maxRestrictedHintCount = 3;
    public static int spanCount = 5;
    public static boolean loadAppsEnabled = true;
    public static boolean showServer = true;
    public static boolean showVodConnType = false;
    public static boolean showAboutUs = true;
    public static boolean defaultAutoStart = false;
    public static int defaultPlayer = 0;
    public static boolean servicePeriodEnabled = true;
    public static boolean logoutEnabled = true;

    public static String credentialA = "";
    public static String credentialB = "";
    public static String credentialC = "";
    public static String credentialD = "";
}
