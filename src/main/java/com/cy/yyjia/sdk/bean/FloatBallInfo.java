package com.cy.yyjia.sdk.bean;

/**
 * The float ball settings of the init answer.
 */
public class FloatBallInfo {
    /**
     * "yes" lets the float ball show once logged in.
     */
    private String isShow;

    public String getIsShow() {
        return isShow;
    }
}
