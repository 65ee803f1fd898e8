/*
 * Wraps one BillingClient, with this object as its purchase listener. The constructor starts the
 * connection. Once setup succeeds, the owned in-app purchases go to the listener, then the given
 * product ids are queried and their details are passed on as a map keyed by product id.
 * launchBillingFlow takes details from that map, and its outcome arrives in onPurchasesUpdated,
 * which reports each purchase or a single failure. Every error path ends in onIAPFailed with the
 * billing debug message.
 */
package com.cy.yyjia.sdk.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.HashMap;
import java.util.List;

/**
 * Google Play billing for one pay screen: connects, hands over the purchase history and the
 * details of the given products, launches a purchase and reports how it ended.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public interface BillingListener {
        void onSkuListResponse(HashMap<String, SkuDetails> skuDetailsMap);

        void onPurchasehistoryResponse(List<Purchase> purchaseList);

        void onPurchaseCompleted(Purchase purchase);

        void onIAPFailed(String msg);
    }

    private final Activity activity;
    private final BillingListener listener;
    private final List<String> productIds;
    private final BillingClient billingClient;

    public BillingHelper(Activity activity, BillingListener listener, List<String> productIds) {
        this.activity = activity;
        this.listener = listener;
        this.productIds = productIds;
        // The builder refuses to build without enablePendingPurchases.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // A failed setup stops here, with no history and no product query.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onIAPFailed(result.getDebugMessage());
                    return;
                }
                // The history is passed on before the asynchronous details query starts, so the
                // listener sees the owned purchases first.
                listener.onPurchasehistoryResponse(billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList());
                querySkuDetails();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // This is only logged, and nothing here reconnects.
                Logger.log("billing service disconnected");
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
            // A null list counts as a failure even when the code is OK.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                listener.onIAPFailed(result.getDebugMessage());
                return;
            }
            // The map is keyed by product id, so if the answer repeats an id, the last details for
            // it are kept.
            HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                skuDetailsMap.put(skuDetails.getSku(), skuDetails);
            }
            listener.onSkuListResponse(skuDetailsMap);
        });
    }

    public void launchBillingFlow(SkuDetails skuDetails) {
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // Only the launch result is checked here, and the purchase itself is reported later
        // through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            listener.onIAPFailed(result.getDebugMessage());
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Any code other than OK, a user cancel included, goes to onIAPFailed once, and so does OK
        // with a null list.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                listener.onPurchaseCompleted(purchase);
            }
        } else {
            listener.onIAPFailed(result.getDebugMessage());
        }
    }
}
