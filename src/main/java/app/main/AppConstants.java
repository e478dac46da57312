/*
 * Holds shared constants: the stream, menu and media enums, the key names for login data, the page
 * indexes of the main and user pagers, and display names for language codes.
 */
package app.main;

import java.util.HashMap;
import java.util.Map;

public class AppConstants {
    public enum StreamType { BSLIVE, BSVOD, BSPALYBACK }

    public enum MenuType { GROUP, CHANNEL, EPG, VOD_GROUP, VOD_CHANNEL }

    public enum MediaType { TS, M3U8 }

    /**
     * Key names for the login type, username, password, login code and device id.
     */
    public static final String loginTypeKey = "LOGIN_TYPE";
    public static final String usernameKey = "USERNAME";
    public static final String passwordKey = "PASSWORD";
    public static final String loginCodeKey = "LOGIN_CODE";
    public static final String deviceIdKey = "DEVICE_ID";

    // pages of the main pager, in the order of the tab buttons
    public static final int menuPageIndex = 0;
    public static final int livePageIndex = 1;
    public static final int historyPageIndex = 2;
    public static final int appsPageIndex = 3;
    public static final int settingPageIndex = 4;
    public static final int userPageIndex = 5;
    // pages of the user pager: login, account
    public static final int[] pageIndexes = {0, 1};

    /**
     * Static and filled once in the block below; "off" maps to "Off" as the no-language choice,
     * and each other code maps to its language's own name.
     */
    public static final Map<String, String> languageNames = new HashMap<>();

    static {
        languageNames.put("off", "Off");
        languageNames.put("en", "English");
        languageNames.put("es", "Español");
        languageNames.put("pt", "Português");
    }
}
