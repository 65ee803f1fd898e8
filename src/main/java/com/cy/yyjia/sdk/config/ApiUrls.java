/*
 * Builds every endpoint address by appending a fixed path to one base. All of them stay null until
 * setBaseUrl runs, so it must come before any ApiClient call.
 */
package com.cy.yyjia.sdk.config;

/**
 * The server's addresses, all under one base address: the manifest setting API_BASE_URL, read by
 * SdkCore.init.
 */
public class ApiUrls {
    public static String BASE_URL;

    public static String INIT_URL;
    public static String LOGIN_URL;
    public static String REGISTER_URL;
    public static String ROLE_URL;
    public static String PAY_URL;
    public static String ORDER_URL;
    public static String VERIFY_GOOGLE_URL;
    public static String SUBMIT_ORDER_URL;
    public static String BIND_URL;

    public static void setBaseUrl(String baseUrl) {
        // Adds a missing trailing slash so the paths join cleanly. A base ending in "api" becomes
        // "api/", giving "api/sdk/init" for init; a base already ending in "api/" is kept as is.
        BASE_URL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        INIT_URL = BASE_URL + "sdk/init";
        LOGIN_URL = BASE_URL + "user/login";
        REGISTER_URL = BASE_URL + "user/register";
        ROLE_URL = BASE_URL + "role/upload";
        PAY_URL = BASE_URL + "pay/page";
        ORDER_URL = BASE_URL + "pay/order";
        VERIFY_GOOGLE_URL = BASE_URL + "pay/google/verify";
        SUBMIT_ORDER_URL = BASE_URL + "pay/submit";
        BIND_URL = BASE_URL + "page/bind";
    }
}
