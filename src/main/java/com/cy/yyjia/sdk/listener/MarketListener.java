/*
 * Outcome of a market call: success, an error message, or cancel.
 */
package com.cy.yyjia.sdk.listener;

public interface MarketListener {
    void onSuccess();

    void onError(String msg);

    void onCancel();
}
