/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no public registry serves:
 * only the members BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
