/*
 * Stand-in for Google Play Billing (com.android.billingclient), which no public registry serves:
 * only the members BillingHelper calls. See BillingClient.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject purchase;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.purchase = new JSONObject(originalJson);
    }

    public String getSku() {
        return purchase.optString("productId");
    }

    public String getOrderId() {
        return purchase.optString("orderId");
    }

    public String getPurchaseToken() {
        return purchase.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * In this stub PurchasesResult holds only the purchase list, while Play Billing's
     * PurchasesResult also carries the query's result code.
     */
    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
