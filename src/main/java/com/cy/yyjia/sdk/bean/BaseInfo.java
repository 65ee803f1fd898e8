/*
 * Holds the base-settings part of the init answer, which Gson fills in ResponseParser from keys
 * matching the field names; there are only getters. A key missing from the answer leaves its field
 * null. parseInitInfo rejects answers without floatBallInfo.
 */
package com.cy.yyjia.sdk.bean;

/**
 * The init answer's base settings: float ball, page addresses and the account-binding switch.
 */
public class BaseInfo {
    private FloatBallInfo floatBallInfo;
    private String serviceUrl;
    private String fanPageUrl;
    private String forumUrl;
    private String groupUrl;
    private String privacyUrl;
    private String bindSwitch;

    public FloatBallInfo getFloatBallInfo() {
        return floatBallInfo;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getFanPageUrl() {
        return fanPageUrl;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getBindSwitch() {
        return bindSwitch;
    }
}
