/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no public registry serves:
 * only the members BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
