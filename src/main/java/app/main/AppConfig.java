/*
 * Gathers app, device and locale facts into static fields that the rest of the app reads. Field
 * defaults and the server-based URLs are set when the class loads. Constructing an AppConfig with
 * a Context then fills in the package name, version, user agent, screen size, CPU architecture and
 * frequency, a MAC-derived id and the media type. The constructor reads SopCast.displayMetrics and
 * several Prefs values, so these must be available before it runs. Every field is static, so each
 * construction overwrites what an earlier one set.
 */
package app.main;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import app.message.AppStrings;
import app.util.CpuInfo;
import app.util.DeviceId;
import app.util.Prefs;

import com.brstudio.sistemar.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.sopcast.android.SopCast;

import util.text.StringConcat;

public class AppConfig {
    public static final String emptyTagA = "";
    public static final String emptyTagB = "";
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    public static String packageName;
    public static String osVersion = "";
    public static int sdkVersion = 0;
    public static int appVersionCode = 1;
    /**
     * Fallback per-core frequency; the constructor multiplies it by the core count when the CPU's
     * maximum frequency cannot be read.
     */
    public static int maxCpuFrequency = 1500000;
    public static String appName;
    public static String appVersionName = "";
    public static String userAgent;
    public static String macAddress = "";

    /**
     * Stays TS unless the stored media-type preference read in the constructor is 0.
     */
    public static AppConstants.MediaType mediaType=AppConstants.MediaType.TS;
    public static String language = "";
    public static String country = "";

    // Settings of the app. The server address is one setting, the system property sopcast.server.
    public static String server = System.getProperty("sopcast.server", "http://localhost:8765");
    /**
     * These URLs are built once from server when the class loads, so changing server afterwards
     * does not change them.
     */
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

    public Context context;

    static {
        DebugLog.resolve("");
        // packageName holds this fixed value until the constructor replaces it with the context's
        // own package name.
        packageName = "org.sopcast.android";
        DebugLog.resolve("");
    }

    public AppConfig(Context context){
        this.context = context;
        Log.d("", "##### LOG_DEBUG：false");
        Log.d("", "##### BuildConfig.FLAVOR：P2Camera");

        Locale locale;
        // LocaleList exists only from Android N onward, so older releases fall back to
        // Locale.getDefault(); on N and later the first preferred locale is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        language = locale.getLanguage();
        country = locale.getCountry();
        String languageTag = DebugLog.resolve("");
        StringBuilder languageLog = new StringBuilder();
        languageLog.append("##### language：");
        StringConcat.appendBoth(languageLog, language, "");
        Log.d(languageTag, languageLog.append(country).toString());

        DebugLog.resolve("");
        StringBuilder modelLog = new StringBuilder();
        modelLog.append("Build.MODEL：");
        StringConcat.appendBoth(modelLog, Build.MODEL, "");
        modelLog.append(Build.BOARD).toString();
        packageName = this.context.getPackageName().toString();
        StringConcat.builder("").append("packageName=").append(packageName).toString();
        new DeviceId(context);
        DebugLog.resolve("");
        String uuidLog = "uuid=" + DeviceId.uuid.toString();
        try {
            // On NameNotFoundException the version name keeps its previous value, "" by default,
            // and the version code read below keeps 1 in the same way.
            appVersionName = this.context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringConcat.builder("").append("app_versionName=").append(appVersionName).toString();
        try {
            appVersionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        StringConcat.builder("").append("app_versionCode=").append(appVersionCode).toString();
        appName = this.context.getString(R.string.app_name);
        // AppStrings.get(1) is used as a format with four arguments in this order: app name,
        // version name, OS release and device model.
        userAgent= String.format(AppStrings.get(1), appName, appVersionName,
                Build.VERSION.RELEASE, Build.MODEL);
        // SopCast.displayMetrics has to be set before this constructor runs, because its fields
        // are read without a null check.
        DisplayMetrics dm = SopCast.displayMetrics;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;

        StringConcat.builder("").append("width=").append(screenWidth).toString();
        DebugLog.resolve("");
        String heightLog = "height=" + screenHeight;
        DebugLog.resolve("");
        String densityLog = "density=" + density;

        String lang=Locale.getDefault().getLanguage();
        if(lang.indexOf("")!=-1){
            DebugLog.resolve("");
        }

        new CpuInfo();
        CpuInfo.getArmArchitecture();
        // CpuInfo is constructed before its architecture and hasNeon values are copied into the
        // static fields.
        sysArmArchitecture = CpuInfo.getArmArchitecture();
        sysHasNeon = CpuInfo.hasNeon;
        StringConcat.builder("").append("sysArmArchitecture=").append(sysArmArchitecture).toString();
        DebugLog.resolve("");
        String neonLog = "sysHasNeon=" + sysHasNeon;

        osVersion = Build.VERSION.RELEASE;
        StringConcat.builder("").append("sysVersion=").append(osVersion).toString();
        sdkVersion = Build.VERSION.SDK_INT;
        StringConcat.builder("").append("").append(sdkVersion).toString();

        String maxCfStr = "";
        try {
            // Reads the first core's maximum frequency by running cat on the sysfs file and
            // collecting its output in 24-byte reads.
            String[] args = {
                    "/system/bin/cat",
                    "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"
            };

            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[24];
            while (in.read(buffer) != -1) {
                maxCfStr = maxCfStr + new String(buffer);
            }
            in.close();
        } catch (IOException e) {

            e.printStackTrace();

            // An IOException leaves the string empty, which the parse below turns into 0.
            maxCfStr = "";
        }

        // Text that does not parse as an int leaves this at 0, which selects the fallback below.
        int cpuMaxFrequency = 0;
        try {
            cpuMaxFrequency = Integer.parseInt(maxCfStr.trim());
        } catch (NumberFormatException e) {

        }

        // The total is the per-core maximum times the core count. A reading of 1800000 on a 4-core
        // device gives 7200000; with no reading, the default 1500000 on 4 cores gives 6000000.
        if (cpuMaxFrequency > 0) {
            maxCpuFrequency = Runtime.getRuntime().availableProcessors() * cpuMaxFrequency;
        } else {
            maxCpuFrequency = maxCpuFrequency * Runtime.getRuntime().availableProcessors();
        }
        StringConcat.builder("").append("maxCF=").append(maxCpuFrequency).toString();

        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        String strMAC;
        // The MAC comes from the current Wi-Fi connection, or from the value kept in Prefs when
        // Wi-Fi reports none.
        if (wifiInfo==null || wifiInfo.getMacAddress()==null) {
            strMAC = Prefs.getMacAddress();
            StringConcat.complete("", StringConcat.builder(""), strMAC);
        }else{
            strMAC = wifiInfo.getMacAddress();
            StringConcat.complete("", StringConcat.builder(""), strMAC);
        }

        StringConcat.builder("").append("strMAC: ").append(strMAC).toString();

        // Only a 17-character value is used. The six two-character groups at offsets 0, 3, 6, 9,
        // 12 and 15 are joined without separators and upper-cased into a 12-character id. Any
        // other length leaves macAddress as it was.
        if (!strMAC.equals("") && strMAC.length() == 17) {
            macAddress = strMAC.substring(0, 2) + strMAC.substring(3, 5) + strMAC.substring(6, 8) +
                    strMAC.substring(9, 11) + strMAC.substring(12, 14) + strMAC.substring(15, 17);
            macAddress = macAddress.toUpperCase();

            StringConcat.builder("").append("macAddress: ").append(macAddress).toString();
        }

        String manufacturer = Build.MANUFACTURER;
        Log.d(DebugLog.resolve(""), "manufacturer: " + manufacturer);

        // -1 means VOD_MEDIA_TYPE was never stored, so the write below happens only when no choice
        // exists yet.
        int vodMediaType = Prefs.getInt("VOD_MEDIA_TYPE", -1);
        if ((manufacturer.toLowerCase().equals("") || manufacturer.toLowerCase().equals("google")) && vodMediaType == -1) {
            Prefs.putInt(DebugLog.resolve(""), 1);
            Log.d(DebugLog.resolve(""), "set SP_MEDIA_TYPE: "+1+"...");
        }

        int spMediaType = Prefs.getInt(DebugLog.resolve(""), -1);
        // A stored 1 selects TS and 0 selects M3U8; any other value, including -1 when nothing is
        // stored, leaves mediaType unchanged.
        if (spMediaType == 1) {
            mediaType = AppConstants.MediaType.TS;
            DebugLog.resolve("");
            DebugLog.resolve("");
        } else if (spMediaType == 0) {
            mediaType = AppConstants.MediaType.M3U8;
            DebugLog.resolve("");
            DebugLog.resolve("");
        }
    }

    public static boolean sysHasNeon=false; // 是否有neon指令集
    public static int sysArmArchitecture = -1; // ARM架构
}
