/*
 * The exit dialog's answer: onSuccess to leave, onCancel to stay.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onSuccess();

    void onCancel();
}
