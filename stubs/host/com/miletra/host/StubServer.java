/*
 * Stand-in for the publisher's SDK server, which can't be had here. It runs on this machine, at
 * the address of the app's API_BASE_URL setting, answers each call that ApiClient makes, keeps
 * what it is sent in memory and prints each request. Its answers are {"code":0,"msg":…,"data":…}.
 */
package com.miletra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Serves every request through one root context. handle reads the form body and, under the class
 * lock, does one of three things: it records a pay page, serves a plain page for a /page/ path, or
 * has answer build the JSON reply for the path. Registered passwords, uploaded roles, created
 * orders, submitted orders and pay-page forms are kept in public static collections, and reset
 * clears them and restores the default switches. Orders are numbered from the order map's size,
 * and Google verification looks an order up by that number.
 */
public class StubServer {
    /**
     * Null while no server runs; start and stop both check it, so start can run again after stop.
     */
    private static HttpServer server;
    /**
     * The address given to start, used to build the page links in the init answer.
     */
    private static String base;

    /** Pay types the init answer lists: "web", or "google" for Google Play billing. */
    public static String payType = "web";
    /** The init answer's account-binding switch. */
    public static String bindSwitch = "yes";
    /** When set, the init answer's data is nothing the app can read. */
    public static boolean unreadableInit = false;

    /**
     * Keyed by account, so a second registration of the same account is refused.
     */
    public static final Map<String, String> passwords = new HashMap<>();
    public static final List<Map<String, String>> roles = new ArrayList<>();
    /**
     * Keeps creation order; keys are O1, O2, … as handed out by /pay/order.
     */
    public static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    public static final List<Map<String, String>> submittedOrders = new ArrayList<>();
    public static final List<Map<String, String>> payPages = new ArrayList<>();

    /** Starts the server at the base address (e.g. http://localhost:18480/), once per process. */
    public static synchronized void start(String baseUrl) throws IOException {
        // A later call, even with another address, keeps the first server.
        if (server != null) {
            return;
        }
        base = baseUrl;
        URI uri = URI.create(baseUrl);
        // A backlog of 0 lets the system pick its default; an address without an explicit port
        // gives -1 from getPort, which InetSocketAddress rejects.
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        // The root context catches every path, so unknown calls reach answer's 404 case.
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("server: listening at " + baseUrl);
    }

    public static synchronized void stop() {
        if (server != null) {
            // Stops at once without waiting for open exchanges.
            server.stop(0);
            server = null;
        }
    }

    /** Forgets everything it was sent and goes back to its default answers. */
    public static synchronized void reset() {
        payType = "web";
        bindSwitch = "yes";
        unreadableInit = false;
        passwords.clear();
        roles.clear();
        orders.clear();
        submittedOrders.clear();
        payPages.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The body is read for every method; an empty body parses to an empty map.
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        System.out.println("server: " + exchange.getRequestMethod() + " " + path + " " + form);
        String body;
        String type = "application/json; charset=utf-8";
        try {
            // Locks the same monitor as the synchronized static methods, so a request never sees
            // reset half done.
            synchronized (StubServer.class) {
                if (path.equals("/pay/page")) {
                    payPages.add(form);
                    type = "text/html; charset=utf-8";
                    // For amount=9.99 and product_name=Gem, the page reads "Pay 9.99 for Gem,
                    // order …"; a missing field prints as null.
                    body = page("Pay " + form.get("amount") + " for " + form.get("product_name") + ", order " + form.get("cp_order_id"));
                } else if (path.startsWith("/page/")) {
                    type = "text/html; charset=utf-8";
                    // For /page/service, the page text is "service".
                    body = page(path.substring("/page/".length()));
                } else {
                    body = answer(path, form).toString();
                }
            }
        } catch (JSONException e) {
            // A JSON failure, such as purchase_data that is not JSON, becomes a code 500 reply.
            body = "{\"code\":500,\"msg\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // The HTTP status is always 200; success or failure is carried in the JSON code.
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject answer(String path, Map<String, String> form) throws JSONException {
        switch (path) {
            case "/sdk/init":
                // With unreadableInit, data is a plain string instead of an object.
                return ok(unreadableInit ? "not init data" : initData());
            case "/user/register":
                if (passwords.containsKey(form.get("account"))) {
                    return error(1001, "帳號已存在");
                }
                passwords.put(form.get("account"), form.get("password"));
                // A new registration answers with a fresh session plus regType "account".
                return ok(session(form.get("account")).put("regType", "account"));
            case "/user/login":
                String password = passwords.get(form.get("account"));
                // An unknown account and a wrong password give the same 1002 answer.
                if (password == null || !password.equals(form.get("password"))) {
                    return error(1002, "帳號或密碼錯誤");
                }
                return ok(session(form.get("account")));
            case "/role/upload":
                roles.add(form);
                return ok(new JSONObject());
            case "/pay/order":
                // Orders are only removed by reset, so ids stay unique: the first is O1, the next
                // O2, and numbering restarts after reset.
                String orderId = "O" + (orders.size() + 1);
                orders.put(orderId, form);
                return ok(new JSONObject().put("orderId", orderId));
            case "/pay/google/verify":
                Map<String, String> order = orders.get(form.get("order_id"));
                // Fails when the order id was never created or the purchase data has no
                // purchaseToken.
                if (order == null || !new JSONObject(form.get("purchase_data")).has("purchaseToken")) {
                    return error(1003, "訂單驗證失敗");
                }
                // Echoes the cp_order_id that was sent when the order was created.
                return ok(new JSONObject().put("cpOrderId", order.get("cp_order_id")).put("msg", "支付成功"));
            case "/pay/submit":
                submittedOrders.add(form);
                return ok(new JSONObject());
            default:
                return error(404, "no such call: " + path);
        }
    }

    private static JSONObject initData() throws JSONException {
        JSONObject baseInfo = new JSONObject()
                .put("floatBallInfo", new JSONObject().put("isShow", "yes"))
                .put("serviceUrl", base + "page/service")
                .put("fanPageUrl", base + "page/fans")
                .put("forumUrl", base + "page/forum")
                .put("groupUrl", base + "page/group")
                .put("privacyUrl", base + "page/privacy")
                .put("bindSwitch", bindSwitch);
        // Notices, activities and gifts are empty, and payTypes holds only the current payType.
        return new JSONObject().put("baseInfo", baseInfo)
                .put("noticeList", new JSONArray()).put("activityList", new JSONArray()).put("giftList", new JSONArray())
                .put("serviceInfo", new JSONObject()).put("shareConfig", new JSONObject())
                .put("payTypes", new JSONArray().put(payType));
    }

    /** A new session for the account: its user, session and token, and what is bound to it. */
    private static JSONObject session(String account) throws JSONException {
        // The uid comes from the account's hash, so it is the same on every login, while sessionId
        // and token are new each call.
        return new JSONObject().put("uid", "u" + Math.abs(account.hashCode())).put("account", account)
                .put("sessionId", UUID.randomUUID().toString()).put("token", UUID.randomUUID().toString())
                .put("realName", false).put("phone", "").put("email", account + "@example.com").put("boundAccount", "");
    }

    private static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    /**
     * Error replies carry no data key.
     */
    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private static String page(String text) {
        return "<html><body><p>" + text + "</p></body></html>";
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<>();
        // An empty body yields one empty pair, which the eq check skips.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            // Skips pairs with no '=' or an empty name; for a repeated name, the later value wins.
            if (eq > 0) {
                // Only values are decoded: '+' becomes a space and %xx sequences are read as
                // UTF-8.
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
