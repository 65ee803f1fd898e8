/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no public registry serves:
 * only the members BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject details;

    public SkuDetails(String originalJson) throws JSONException {
        details = new JSONObject(originalJson);
    }

    public String getSku() {
        return details.optString("productId");
    }
}
