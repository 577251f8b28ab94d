/*
 * Stand-in for Google Play Billing's BillingClient (a billing service that can't be had here).
 * It keeps the account's owned in-app purchases in memory, knows every non-empty product id, and
 * hands every result back through the given listeners on the main thread. A purchase flow ends as
 * cancelled (unpaid) unless a test's own call to setPaysOnLaunch(true) makes it pay.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Unlike Google Play Billing, nothing here reaches a store: newBuilder ignores its context, and
 * the owned list is static, so every client in the process shares one set of purchases.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int OK = 0;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    private static boolean paysOnLaunch = false;

    /** Only a test's own call makes the purchase flow pay. */
    public static void setPaysOnLaunch(boolean pays) {
        paysOnLaunch = pays;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * The result is always OK, and onBillingServiceDisconnected is never called; the library can
     * fail to connect or lose the service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * skuType is ignored here, so any type returns every owned purchase.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>(owned));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skus) {
            if (sku != null && !sku.trim().isEmpty()) {
                found.add(new SkuDetails(sku));
            }
        }
        BillingResult result = found.isEmpty()
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product " + params.skus)
                : new BillingResult(BillingResponseCode.OK, "");
        main.post(() -> detailsListener.onSkuDetailsResponse(result, found));
    }

    /**
     * No purchase screen is shown, unlike the library; a paid purchase here carries an empty
     * signature and is not yet acknowledged.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Log.i("BillingStandIn", "billing flow for " + params.skuDetails.getSku() + " order " + params.profileId);
        if (!paysOnLaunch) {
            main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null));
            return new BillingResult(BillingResponseCode.OK, "");
        }
        JSONObject json = new JSONObject();
        Purchase purchase;
        try {
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", activity.getPackageName());
            json.put("productId", params.skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.accountId);
            json.put("obfuscatedProfileId", params.profileId);
            json.put("acknowledged", false);
            purchase = new Purchase(json.toString(), "");
        } catch (JSONException e) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, e.getMessage());
        }
        owned.add(purchase);
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        boolean removed;
        synchronized (owned) {
            removed = owned.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult result = removed
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(() -> consumeListener.onConsumeResponse(result, params.purchaseToken));
    }
}
