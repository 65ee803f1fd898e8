/*
 * Outcome of SDK init: success, or an error with its message.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
