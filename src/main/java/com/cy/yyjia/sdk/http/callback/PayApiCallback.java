package com.cy.yyjia.sdk.http.callback;

/**
 * Answer of a pay call.
 */
public interface PayApiCallback extends ApiCallback {
}
