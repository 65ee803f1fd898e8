/*
 * Builds each request as an ordered, URL-encoded form from shared base fields and posts it on a
 * pool thread. The JSON envelope is read on that thread, and the callback is then posted to the
 * main looper. Overlapping calls can therefore answer in any order. gameParams supplies game id,
 * channel and device id. userParams adds the uid, session id and token stored in DeviceInfo, so
 * user calls send whatever login is stored there, or empty strings when none is.
 */
package com.cy.yyjia.sdk.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.yyjia.sdk.config.ApiUrls;
import com.cy.yyjia.sdk.config.GameConfig;
import com.cy.yyjia.sdk.http.callback.ApiCallback;
import com.cy.yyjia.sdk.http.callback.PayApiCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's calls to its server. Each posts a form and answers its callback later on the main
 * thread, never inside the call. The server answers {"code":0,"msg":…,"data":…}: code 0 gives
 * onSuccess(data), any other code onFailure(code, msg, null), a failed request onFailure(-1, …, e).
 */
public class ApiClient {
    /**
     * Used both as the connect limit and as the read limit. The read limit applies to each wait
     * for data, not to the whole body.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * A cached pool starts a new thread when none is idle, so requests made at the same time run
     * in parallel instead of queueing.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void requestInit(Context context, ApiCallback callback) {
        Map<String, String> params = gameParams(context);
        // Init sends the app's package name on top of the game fields, and no user fields.
        params.put("package", context.getPackageName());
        post(ApiUrls.INIT_URL, encode(params), callback);
    }

    public static void login(Context context, String account, String password, ApiCallback callback) {
        postAccount(ApiUrls.LOGIN_URL, context, account, password, callback);
    }

    public static void register(Context context, String account, String password, ApiCallback callback) {
        postAccount(ApiUrls.REGISTER_URL, context, account, password, callback);
    }

    /**
     * Login and registration post the same form and differ only in the address.
     */
    private static void postAccount(String url, Context context, String account, String password, ApiCallback callback) {
        Map<String, String> params = gameParams(context);
        params.put("account", account);
        params.put("password", password);
        post(url, encode(params), callback);
    }

    public static void uploadRole(Context context, String roleId, String roleName, String level, String serverId, ApiCallback callback) {
        Map<String, String> params = userParams(context);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("level", level);
        params.put("server_id", serverId);
        post(ApiUrls.ROLE_URL, encode(params), callback);
    }

    /**
     * The order as the form that the pay page and the order call take.
     */
    public static String buildPayParams(Context context, String gameId, String deviceId, String time, String cpOrderId, String amount,
                                        String productId, String productName, String serverId, String roleId, String extraInfo) {
        // userParams already holds game_id and device_id. The puts below replace their values with
        // the ones given, and LinkedHashMap keeps those keys in their first position. The form
        // starts game_id=…&channel=…&device_id=…&uid=…
        Map<String, String> params = userParams(context);
        params.put("game_id", gameId);
        params.put("device_id", deviceId);
        params.put("time", time);
        params.put("cp_order_id", cpOrderId);
        params.put("amount", amount);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("extra_info", extraInfo);
        return encode(params);
    }

    /**
     * Creates the server's order for a Google Play purchase; its data holds orderId.
     */
    public static void createOrder(Context context, String gameId, String deviceId, String time, String cpOrderId, String amount,
                                   String productId, String productName, String serverId, String roleId, String extraInfo, ApiCallback callback) {
        post(ApiUrls.ORDER_URL, buildPayParams(context, gameId, deviceId, time, cpOrderId, amount, productId, productName, serverId, roleId, extraInfo), callback);
    }

    /**
     * Has the server check a Google Play purchase for its order; its data holds cpOrderId and msg.
     */
    public static void verifyGooglePurchase(Context context, String orderId, String purchaseData, String signature, ApiCallback callback) {
        Map<String, String> params = userParams(context);
        params.put("order_id", orderId);
        params.put("purchase_data", purchaseData);
        params.put("signature", signature);
        post(ApiUrls.VERIFY_GOOGLE_URL, encode(params), callback);
    }

    public static void submitOrder(Context context, String token, String payType, String orderNo, String factor, String goodsDes,
                                   String country, PayApiCallback callback) {
        // Uses gameParams rather than userParams, so the token sent is the one passed in, not the
        // stored login token.
        Map<String, String> params = gameParams(context);
        params.put("token", token);
        params.put("pay_type", payType);
        params.put("order_no", orderNo);
        params.put("factor", factor);
        params.put("goods_des", goodsDes);
        params.put("country", country);
        post(ApiUrls.SUBMIT_ORDER_URL, encode(params), callback);
    }

    private static Map<String, String> gameParams(Context context) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("game_id", String.valueOf(GameConfig.gameId));
        // An unset channel is null, which encode sends as an empty value.
        params.put("channel", GameConfig.channel);
        // getDeviceId may create and store an id on first use, so building any form can write to
        // preferences.
        params.put("device_id", DeviceInfo.getDeviceId(context));
        return params;
    }

    private static Map<String, String> userParams(Context context) {
        Map<String, String> params = gameParams(context);
        params.put("uid", DeviceInfo.getUserId(context));
        params.put("session_id", DeviceInfo.getSessionId(context));
        params.put("token", DeviceInfo.getToken(context));
        return params;
    }

    /**
     * Keys are written as they are and only values are encoded; a null value becomes empty. For
     * example, a product_name of "Gem pack & more" becomes product_name=Gem+pack+%26+more.
     */
    private static String encode(Map<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = param.getValue() == null ? "" : param.getValue();
                form.append(param.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this catch only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    private static void post(final String url, final String form, final ApiCallback callback) {
        executor.execute(() -> {
            try {
                JSONObject answer = new JSONObject(request(url, form));
                // A missing code counts as -1, so an envelope without one reaches onFailure.
                int code = answer.optInt("code", -1);
                String msg = answer.optString("msg");
                // A missing or JSON-null data gives "". An object arrives as its JSON text and a
                // string as its raw text: {"code":0,"data":{"orderId":"9"}} hands {"orderId":"9"}
                // to onSuccess.
                String data = answer.isNull("data") ? "" : answer.get("data").toString();
                onMainThread(() -> {
                    if (code == 0) {
                        callback.onSuccess(data);
                    } else {
                        callback.onFailure(code, msg, null);
                    }
                });
            } catch (Exception e) {
                // Every failure becomes code -1 with the exception's text as the message. This
                // covers network errors, a non-200 status and a body that is not JSON.
                onMainThread(() -> callback.onFailure(-1, e.toString(), e));
            }
        });
    }

    private static String request(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is written as UTF-8 bytes, matching the charset declared here and the one
            // encode uses.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the status sends the request. Any status other than 200 throws, so the body
            // of an error answer is never read.
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int length;
                // Reads to the end of the stream in 4 KB chunks, so the whole body is in memory
                // before it is parsed.
                while ((length = in.read(buffer)) != -1) {
                    body.write(buffer, 0, length);
                }
                return body.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void onMainThread(Runnable task) {
        // Posts instead of running, so each callback runs on the main thread after the current
        // call has returned.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
