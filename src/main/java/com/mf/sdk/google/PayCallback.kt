/*
 * Lists the billing outcomes GooglePayHelper reports, from product loading through purchase,
 * cancel, consume and restore; each error variant carries a reason string.
 */
package com.mf.sdk.google

import com.android.billingclient.api.Purchase

interface PayCallback {
    fun onPurchaseSuccess(purchase: Purchase, orderId: String)
    fun onConsumeFailed(reason: String)
    fun onConsumeSuccess()
    fun onRestoreConsumeSuccess()
    fun onBillingError(reason: String)
    fun onPendingPurchase(purchase: Purchase)
    fun onPayFailed(reason: String)
    fun onCancel()
    fun onSkuDetailsLoaded()
    fun onSkuQueryFailed(error: String)
}
