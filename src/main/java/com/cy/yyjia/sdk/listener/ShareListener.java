/*
 * Outcome of a share; each callback names the platform it concerns.
 */
package com.cy.yyjia.sdk.listener;

public interface ShareListener {
    void onSuccess(String platform);

    void onError(String platform, String msg);

    void onCancel(String platform);
}
