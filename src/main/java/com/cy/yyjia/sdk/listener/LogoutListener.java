/*
 * Outcome of a logout: succeeded, failed or cancelled.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onError();

    void onCancel();
}
