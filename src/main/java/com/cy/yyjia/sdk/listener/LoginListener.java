package com.cy.yyjia.sdk.listener;

/**
 * A new registration gets onSuccess(true, regType) first, then onSuccess().
 */
public interface LoginListener {
    void onSuccess();

    void onSuccess(Boolean isNewReg, String regType);

    void onError(String msg);

    void onCancel();
}
