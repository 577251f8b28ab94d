/* Stand-in for Google Play Billing's Purchase (see BillingClient): read from its purchase JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult result, List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    public static final class AccountIdentifiers {
        private final String profileId;

        AccountIdentifiers(String profileId) {
            this.profileId = profileId;
        }

        public String getObfuscatedProfileId() {
            return profileId;
        }
    }

    private final String originalJson;
    private final JSONObject json;

    /**
     * The signature is ignored here; the library keeps it for getSignature().
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }

    /** 0 in the JSON is purchased, 4 pending, as the store writes them. */
    public int getPurchaseState() {
        // Any value but 0 gives 2 here, while the library gives pending only for 4.
        return json.optInt("purchaseState") == 0 ? PurchaseState.PURCHASED : 2;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        String profileId = json.optString("obfuscatedProfileId", null);
        return profileId == null ? null : new AccountIdentifiers(profileId);
    }
}
