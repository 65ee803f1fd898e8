/*
 * Holds the init answer's settings for the rest of the SDK once SdkCenter copies them in; until
 * then every field is null. Setters keep the given lists and maps by reference, without copying.
 * Only the service, fan page, forum and group addresses, the bind switch and isGooglePay read
 * anything back; the other settings have setters only.
 */
package com.cy.yyjia.sdk.config;

import com.cy.yyjia.sdk.bean.FloatBallInfo;

import java.util.List;
import java.util.Map;

/**
 * The init answer's settings, copied in by SdkCenter once init succeeds.
 */
public class UserInfoCache {
    /**
     * Compared exactly and case-sensitively against the server's pay types, so "Google" would not
     * count.
     */
    public static final String PAY_TYPE_GOOGLE = "google";

    private List<Map<String, Object>> noticeList;
    private FloatBallInfo floatBallInfo;
    private List<Map<String, Object>> activityList;
    private List<Map<String, Object>> giftList;
    private Map<String, Object> serviceInfo;
    private String serviceUrl;
    private String fanPageUrl;
    private String forumUrl;
    private String groupUrl;
    private String privacyUrl;
    private List<String> payTypes;
    /**
     * Kept as the server's string; this class does not interpret it.
     */
    private String bindSwitch;
    private Map<String, Object> shareConfig;

    /**
     * Google Play billing is used when the server lists it among the pay types; otherwise the web
     * pay page.
     */
    public boolean isGooglePay() {
        // A null list, as before init has succeeded, gives false. For example ["web", "google"]
        // gives true and ["web"] gives false.
        return payTypes != null && payTypes.contains(PAY_TYPE_GOOGLE);
    }

    public void setNoticeList(List<Map<String, Object>> noticeList) {
        this.noticeList = noticeList;
    }

    public void setFloatBallInfo(FloatBallInfo floatBallInfo) {
        this.floatBallInfo = floatBallInfo;
    }

    public void setActivityList(List<Map<String, Object>> activityList) {
        this.activityList = activityList;
    }

    public void setGiftList(List<Map<String, Object>> giftList) {
        this.giftList = giftList;
    }

    public void setServiceInfo(Map<String, Object> serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getFanPageUrl() {
        return fanPageUrl;
    }

    public void setFanPageUrl(String fanPageUrl) {
        this.fanPageUrl = fanPageUrl;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setPayTypes(List<String> payTypes) {
        this.payTypes = payTypes;
    }

    public String getBindSwitch() {
        return bindSwitch;
    }

    public void setBindSwitch(String bindSwitch) {
        this.bindSwitch = bindSwitch;
    }

    public void setShareConfig(Map<String, Object> shareConfig) {
        this.shareConfig = shareConfig;
    }
}
