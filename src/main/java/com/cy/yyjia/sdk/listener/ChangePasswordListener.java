/*
 * Its onSuccess follows the logout that an SDK page signals.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangePasswordListener {
    void onSuccess();

    void onError();
}
