/*
 * Keeps the SDK's device and login state in one private SharedPreferences file, which ApiClient
 * reads for every request's device and user fields. saveLogin writes a whole login at once, while
 * the single setters change one value each. clearLogin removes the account fields but keeps the
 * device id and the per-session entries. Per-session values sit under keys ending in the session
 * id, so each login's real-name and binding data stay apart. Getters return "" or false when
 * nothing is stored.
 */
package com.cy.yyjia.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.UUID;

/**
 * What the SDK keeps on the device: the device id and the logged-in account, with what the login
 * answer said of each session (real name, bound phone, email and account).
 */
public class DeviceInfo {
    private static final String PREFS = "yyj_sdk_device";
    private static final String LOGGED_IN = "logged_in";
    private static final String TOKEN = "token";
    private static final String ACCOUNT = "account";
    private static final String USER_ID = "user_id";
    private static final String SESSION_ID = "session_id";
    private static final String DEVICE_ID = "device_id";
    private static final String REAL_NAME = "real_name_";
    private static final String BOUND_PHONE = "bound_phone_";
    private static final String BOUND_EMAIL = "bound_email_";
    private static final String BOUND_ACCOUNT = "bound_account_";

    /**
     * Every call opens the same file name, so all methods share one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores a login answer: {uid, sessionId, token, account, realName, phone, email,
     * boundAccount}, and marks the device logged in.
     */
    public static void saveLogin(Context context, JSONObject data) {
        // Read once so the same session id goes into both the session entry and the per-session
        // keys. For sessionId "s9" the real-name flag is stored under real_name_s9. Missing fields
        // are stored as "" or false.
        String sessionId = data.optString("sessionId");
        // One editor stores all the fields together. apply updates memory at once and writes the
        // file in the background.
        prefs(context).edit()
                .putString(USER_ID, data.optString("uid"))
                .putString(SESSION_ID, sessionId)
                .putString(TOKEN, data.optString("token"))
                .putString(ACCOUNT, data.optString("account"))
                .putBoolean(LOGGED_IN, true)
                .putBoolean(REAL_NAME + sessionId, data.optBoolean("realName"))
                .putString(BOUND_PHONE + sessionId, data.optString("phone"))
                .putString(BOUND_EMAIL + sessionId, data.optString("email"))
                .putString(BOUND_ACCOUNT + sessionId, data.optString("boundAccount"))
                .apply();
    }

    public static void clearLogin(Context context) {
        // With LOGGED_IN removed, isLoggedIn falls back to false. The per-session entries and the
        // device id remain.
        prefs(context).edit().remove(USER_ID).remove(SESSION_ID).remove(TOKEN).remove(ACCOUNT)
                .remove(LOGGED_IN).apply();
    }

    public static void setLoggedIn(Context context, boolean loggedIn) {
        prefs(context).edit().putBoolean(LOGGED_IN, loggedIn).apply();
    }

    public static boolean isLoggedIn(Context context) {
        return prefs(context).getBoolean(LOGGED_IN, false);
    }

    public static void setLoginToken(Context context, String token) {
        prefs(context).edit().putString(TOKEN, token).apply();
    }

    public static String getToken(Context context) {
        return prefs(context).getString(TOKEN, "");
    }

    public static void setLoginAccount(Context context, String account) {
        prefs(context).edit().putString(ACCOUNT, account).apply();
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(ACCOUNT, "");
    }

    public static String getUserId(Context context) {
        return prefs(context).getString(USER_ID, "");
    }

    public static String getSessionId(Context context) {
        return prefs(context).getString(SESSION_ID, "");
    }

    /**
     * Looks up the session it is given, so callers pass the current session id to read the active
     * login's flags.
     */
    public static boolean isRealName(Context context, String sessionId) {
        return prefs(context).getBoolean(REAL_NAME + sessionId, false);
    }

    public static String getBoundPhone(Context context, String sessionId) {
        return prefs(context).getString(BOUND_PHONE + sessionId, "");
    }

    public static String getBoundEmail(Context context, String sessionId) {
        return prefs(context).getString(BOUND_EMAIL + sessionId, "");
    }

    public static String getBoundAccount(Context context, String sessionId) {
        return prefs(context).getString(BOUND_ACCOUNT + sessionId, "");
    }

    /**
     * The Android id, or a random id kept from the first call where the device has none.
     */
    public static String getDeviceId(Context context) {
        String deviceId = prefs(context).getString(DEVICE_ID, "");
        // A stored id wins, so later calls return the same value without consulting ANDROID_ID
        // again.
        if (deviceId.isEmpty()) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.isEmpty()) {
                deviceId = UUID.randomUUID().toString();
            }
            // Whichever source supplied the id, it is stored, so a random id is generated only
            // once per app data.
            prefs(context).edit().putString(DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The login as cookies for the SDK's pages: "uid=…;sid=…;token=…".
     */
    public static String getCookieString(Context context) {
        // Values are joined as stored, without escaping. With nothing stored the result is
        // "uid=;sid=;token=".
        return "uid=" + getUserId(context) + ";sid=" + getSessionId(context) + ";token=" + getToken(context);
    }
}
