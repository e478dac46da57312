/*
 * Chooses a sign-in path at startup and handles the auth server's replies, keeping the result in
 * the static authInfo that later URL building depends on. checkLogin calls autoLogin or
 * registerDevice, or sends message 10 to SopCast.mainHandler; autoLogin hands the prepared
 * HttpParams to an AuthRunnable on a new thread. handleAuthResponse parses the reply into
 * authInfo. It then either sends message 15 or first fetches reseller data, which
 * handleCustomUserInfo merges in before sending 15. getEndpointUrl and appendToken turn the
 * service URLs in authInfo into request URLs carrying the token and the chosen server.
 */
package app.message;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import app.main.AppConfig;
import app.main.AppConstants;
import app.main.DebugLog;
import app.util.Prefs;

import com.alibaba.fastjson.JSON;
import com.brstudio.sistemar.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.sopcast.android.SopCast;
import org.sopcast.android.Utils;
import org.sopcast.android.beans.AuthInfo;
import org.sopcast.android.beans.CustomUserInfo;

public class LoginManager {

    public static final String logTag = "BSUser";
    public Context context;
    public HttpParams requestParams;

    /**
     * REGISTER and LOGIN come from AppConfig and resolve before any authentication; every other
     * endpoint is read from authInfo.service.
     */
    public static enum Endpoint {
        REGISTER,
        LOGIN,
        AUTH,
        CHANNEL,
        VOD_CHANNEL,
        EPG,
        UPDATE,
        MESSAGE
    }

    /**
     * Null until handleAuthResponse runs, and replaced by each parse; while it or its service is
     * null, getEndpointUrl returns an empty string for service endpoints.
     */
    public static AuthInfo authInfo;

    public static String pendingToken;


    public LoginManager(Context context) {
        this.context = context;
        pendingToken = "";
    }

    /**
     * The stored login type defaults to 0 when unset. Type 1 with a saved username goes straight
     * to autoLogin. Otherwise the legacy properties file is checked when AppConfig.useLegacyLogin
     * is set, and only then does the code fall back to registration or message 10.
     */
    public void checkLogin() {

        if (Prefs.get(AppConstants.loginTypeKey, 0) == 2
                && !"".equals("")) {
            autoLogin();
        } else if (Prefs.get(AppConstants.loginTypeKey, 0) == 1
                && !Prefs.get(AppConstants.usernameKey, "").equals("")) {
            autoLogin();
        } else {
            if (AppConfig.useLegacyLogin) {
                DebugLog.decode("");
                boolean shouldAutoLogin = false;
                Properties p = new Properties();
                try {
                    if (context.getFileStreamPath(DebugLog.decode("")).exists()) {
                        FileInputStream fis = context.openFileInput(DebugLog.decode(""));
                        p.load(fis);
                        fis.close();

                        String oldPwd;
                        String oldUsername = "";
                        oldPwd = "";
                        if (p.getProperty(DebugLog.decode("")) != null) {
                            oldUsername = Utils.decodeValue(0, p.getProperty(DebugLog.decode("")));
                        }

                        if (p.getProperty(DebugLog.decode("")) != null) {
                            oldPwd = Utils.decodeValue(0, p.getProperty(DebugLog.decode("")));
                        }

                        // migrate the old stored credentials to username login
                        if (!oldUsername.equals("") && !oldPwd.equals("")) {
                            // Both values must be non-empty; storing type 1 makes the next
                            // checkLogin take the username branch without reading the file again.
                            Prefs.put(AppConstants.loginTypeKey, 1);
                            Prefs.put(AppConstants.usernameKey, oldUsername);
                            Prefs.put(AppConstants.passwordKey, oldPwd);
                            shouldAutoLogin = true;
                        }
                    } else {
                        // When the legacy file does not exist, autoLogin still runs with whatever
                        // login type is stored; a type of 0 sends only the from parameter.
                        shouldAutoLogin = true;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                    DebugLog.decode("");
                } catch (IOException e) {
                    e.printStackTrace();

                }
                if (shouldAutoLogin) {
                    autoLogin();
                    return;
                }
            }

            // With registration off, or the device already registered, no request is made and
            // message 10 is sent; otherwise registration starts.
            if ((!AppConfig.registerEnabled) || AppConfig.deviceRegistered) {
                SopCast.mainHandler.sendEmptyMessage(10);
            } else {
                registerDevice();
            }
        }

    }

    public void autoLogin() {
        HttpParams param = new HttpParams();
        param.put("from", "ap", new boolean[0]);
        if (Prefs.get(AppConstants.loginTypeKey, 0) == 2) {

            param.put("did", "",  new boolean[0]);

        } else if (Prefs.get(AppConstants.loginTypeKey, 0) == 1) {
            // Only type 1 sends credentials, together with package, app and Build fields
            // describing the device.
            param.put("username", Prefs.get(AppConstants.usernameKey, ""), new boolean[0]);
            param.put("password", Prefs.get(AppConstants.passwordKey,""), new boolean[0]);
            param.put("packageName", AppConfig.packageName, new boolean[0]);
            param.put("appName", AppConfig.appName, new boolean[0]);
            param.put("appVersion", AppConfig.appVersionCode, new boolean[0]);
            param.put("buildBrand", Build.BRAND, new boolean[0]);
            param.put("buildProduct", Build.PRODUCT, new boolean[0]);
            param.put("buildBoard", Build.BOARD, new boolean[0]);
            param.put("buildABI", Build.CPU_ABI, new boolean[0]);
            param.put("buildDisplay", Build.DISPLAY, new boolean[0]);
            param.put("buildModel", Build.MODEL, new boolean[0]);
            param.put("sysVersion", Build.VERSION.RELEASE, new boolean[0]);
        }

        // Both are set before the thread starts, so the AuthRunnable built around this manager can
        // read the params; Session.manager is a single static slot, so a later autoLogin replaces
        // it.
        this.requestParams = param;
        AuthRunnable authRunnable = new AuthRunnable(this);
        Session.manager = this;
        new Thread(authRunnable).start();

    }

    /**
     * Uses AppConfig.macAddress as the device id, or a generated id when that is empty, stores it,
     * and posts it to the REGISTER URL without caching. The tag lets OkGo cancel the request by
     * this manager, and RegisterCallback handles the reply.
     */
    public void registerDevice() {
        String did = "";
        if ("".equals("")) {
            did = AppConfig.macAddress;
            Prefs.put(AppConstants.deviceIdKey, did);
        }
        if (did.equals("")) {
            did = Prefs.generateDeviceId();
            Prefs.put(AppConstants.deviceIdKey, did);
        }

        String url = this.getEndpointUrl(Endpoint.REGISTER);
        OkGo.<String>post(url)
                .params("did", did, new boolean[0])
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new RegisterCallback(this));
    }

    /**
     * Every failure ends with message 10. The code is stored even when service data is missing.
     * Codes 0 and -12 continue, while any other code shows the server's result text. For example,
     * code -12 with service data goes on to the reseller lookup or message 15. Malformed JSON, or
     * a null user on the reseller path, lands in the catch and shows the parse error toast.
     */
    public final void handleAuthResponse(String result) {
        try {
            authInfo = JSON.parseObject(result, AuthInfo.class);
            if (authInfo != null) {
                Prefs.put(AppConstants.loginCodeKey, authInfo.code);
            }
            if (authInfo != null && authInfo.service != null) {
                if (authInfo.code!=0 && authInfo.code!=-12) {
                    SopCast.showToast(authInfo.result, Toast.LENGTH_SHORT);
                    SopCast.mainHandler.sendEmptyMessage(10);
                    return;
                }
                if (AppConfig.customUserEnabled && !AppConfig.customUserUrl.equals("")) {
                    // For customUserUrl u and user_id 42 the request goes to u?id=42, and that URL
                    // is also the cache key.
                    String urlStr = AppConfig.customUserUrl + "?id=" +authInfo.user.user_id;
                    PostRequest<String> request = OkGo.<String>post(urlStr).cacheKey(urlStr);
                    request.tag(this).execute(new CustomUserCallback(this));
                } else {
                    SopCast.mainHandler.sendEmptyMessage(15);
                }
            } else {
                SopCast.showToastResource(R.string.noServiceInfo);
                SopCast.mainHandler.sendEmptyMessage(10);
            }
        } catch (Exception e) {
            DebugLog.decode("");
            SopCast.showToast("Parse user data error!", Toast.LENGTH_SHORT);
            SopCast.mainHandler.sendEmptyMessage(10);
        }
    }



    public static HttpParams getRequestParams(LoginManager manager) {
        return manager.requestParams;
    }

    /**
     * Appends the token as parameter t, using & when a ? appears after the first character and ?
     * otherwise: a/ch?x=1 gains &t= and the token, while a/ch gains ?t= and the token. Null or
     * empty input gives an empty string; authInfo.service must be set.
     */
    public static String appendToken(String url) {
        if (url != null && !url.equals("")) {

            if (url.indexOf("?") > 0) {
                url = new StringBuilder(url).append("&t=").append(authInfo.service.token).toString();
            } else {
                url = new StringBuilder(url).append("?t=").append(authInfo.service.token).toString();
            }
            return url;
        } else {
            return "";
        }
    }

    public static String getEndpointUrl(Endpoint endpoint) {
        String url = "";



        // && binds tighter than ||, so LOGIN and REGISTER pass even while authInfo is null.
        if (authInfo != null && authInfo.service != null || endpoint == Endpoint.LOGIN || endpoint == Endpoint.REGISTER) {

            switch (endpoint) {
                case REGISTER:
                    url = AppConfig.registerUrl;
                    break;

                case LOGIN:
                    url = AppConfig.loginUrl;
                    break;

                case AUTH:
                    url = authInfo.service.auth_url;
                    break;

                case CHANNEL:
                    url = appendToken(authInfo.service.ch_url);
                    break;

                case VOD_CHANNEL:
                    url = appendToken(authInfo.service.vod_url);
                    break;
                case EPG:
                    url = appendToken(authInfo.service.epg_url);
                    break;

                case UPDATE:
                    url = appendToken(authInfo.service.update_url);
                    break;
                case MESSAGE:
                    url = appendToken(authInfo.service.message_url);
                    break;

            }
            // A nonzero SERVER preference k inserts -bk before the first dot of the resolved URL:
            // with k = 2, api.host/x becomes api-b2.host/x.
            int serverIndex = Prefs.get("SERVER", 0);
            if (serverIndex != 0) {
                url = url.replaceFirst("\\.", "-b" + serverIndex + ".");
            }
            return url;
        } else {
            return "";
        }
    }

    public static long lastRequestTime = 0;

    /**
     * Reseller fields are copied into authInfo.service only for code 0 and only when non-null, so
     * absent fields keep the auth server's values. The finally block sends message 15 in every
     * case, so a failed lookup does not stop the login.
     */
    public final void handleCustomUserInfo(String result) {
        try {
            CustomUserInfo customUser = JSON.parseObject(result, CustomUserInfo.class);
            if (customUser != null && customUser.code.equals("0")) {
                if (customUser.reseller != null && customUser.reseller.name != null) {
                    authInfo.service.reseller = customUser.reseller.name;
                }

                if (customUser.reseller != null && customUser.reseller.phone != null) {
                    authInfo.service.telephone = customUser.reseller.phone;
                }

                if (customUser.reseller != null && customUser.reseller.im != null) {
                    authInfo.service.website = customUser.reseller.im;
                }
            }
        } catch (Exception e) {
            DebugLog.decode("");
        } finally {
            SopCast.mainHandler.sendEmptyMessage(15);
        }

    }
}
