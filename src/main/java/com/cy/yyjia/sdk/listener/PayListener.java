/*
 * Outcome of a payment; success carries a message and the order's id.
 */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onSuccess(String msg, String orderID);

    void onError();

    void onCancel();
}
