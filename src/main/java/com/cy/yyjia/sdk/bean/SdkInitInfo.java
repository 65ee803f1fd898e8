/*
 * Mirrors the init answer's data, which Gson fills by matching JSON keys to these field names;
 * absent keys stay null. The list and map fields keep the JSON's own shapes, and Gson gives JSON
 * numbers inside them as Double.
 */
package com.cy.yyjia.sdk.bean;

import java.util.List;
import java.util.Map;

/**
 * The data of the server's init answer, read by ResponseParser.parseInitInfo.
 */
public class SdkInitInfo {
    private BaseInfo baseInfo;
    private List<Map<String, Object>> noticeList;
    private List<Map<String, Object>> activityList;
    private List<Map<String, Object>> giftList;
    private Map<String, Object> serviceInfo;
    /**
     * Pay type names; UserInfoCache.isGooglePay searches this list for "google" once it has been
     * copied there.
     */
    private List<String> payTypes;
    private Map<String, Object> shareConfig;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public List<Map<String, Object>> getNoticeList() {
        return noticeList;
    }

    public List<Map<String, Object>> getActivityList() {
        return activityList;
    }

    public List<Map<String, Object>> getGiftList() {
        return giftList;
    }

    public Map<String, Object> getServiceInfo() {
        return serviceInfo;
    }

    public List<String> getPayTypes() {
        return payTypes;
    }

    public Map<String, Object> getShareConfig() {
        return shareConfig;
    }
}
