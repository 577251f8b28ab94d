/*
 * Wraps the Play Billing client for one-time in-app products and reports each outcome to the
 * single PayCallback set through setPayCallback. startPay connects, then either surfaces purchases
 * the user already owns or queries the product's SkuDetails into a cache. launchPayment needs that
 * cached entry and tags the purchase with the order id, which onPurchasesUpdated hands back.
 * restorePurchases verifies owned purchases with the server, then consumes them and reports the
 * saved order. The callback and the SkuDetails cache are state shared by all these calls.
 */
package com.mf.sdk.google

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.mf.sdk.Sdk
import com.mf.sdk.callback2.HttpApi
import com.mf.sdk.callback2.ResultCallback
import com.mf.sdk.report.DataReport
import org.json.JSONObject

object GooglePayHelper : PurchasesUpdatedListener {

    /**
     * Receives the billing outcomes; methods that use ?. skip notification when it is null, while
     * the connection listener in startPay uses !! and throws.
     */
    private var payCallback: PayCallback? = null
    /**
     * Cache of product details keyed by product id, filled by SkuDetailsCallback and read by
     * launchPayment and querySku; nothing here removes entries.
     */
    private val skuDetailsMap = hashMapOf<String, SkuDetails>()
    /**
     * Built once, on first access of this object, from the SDK context; this object itself is the
     * listener for purchase updates.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(Sdk.getContext()).setListener(this).enablePendingPurchases()
            .build()

    @JvmStatic
    fun getPayCallback(): PayCallback? {
        return payCallback
    }

    @JvmStatic
    fun setPayCallback(payCallback: PayCallback?) {
        this.payCallback = payCallback
    }

    @JvmStatic
    fun launchPayment(activity: Activity, goodsId: String, orderId: String) {
        Log.d("GPHelper", "launchPayment goodsId:${goodsId}")
        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsMap[goodsId]!!)
                .setObfuscatedAccountId(Sdk.getUserToken()?.userData?.uid ?: "").setObfuscatedProfileId(orderId).build()
        val billingResult = billingClient.launchBillingFlow(activity, flowParams)
        val responseCode = billingResult.responseCode
        // Only the launch result is checked here; the purchase outcome arrives later in
        // onPurchasesUpdated.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            payCallback?.onPayFailed("launch Billing failed code:${responseCode}")
        }
    }

    @JvmStatic
    fun consumePurchase(purchase: Purchase, isRestore: Boolean) {
        Log.d("GPHelper", "consumeCurrentAsync")
        val purchaseToken = purchase.purchaseToken
        // Consume the purchase.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
        // isRestore picks the path: a restored purchase also reports the order saved in
        // preferences before onRestoreConsumeSuccess is called.
        val listener = ConsumeResponseListener { billingResult, outToken ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("GPHelper", "consume success")
                if (isRestore) {
                    consumeSavedOrder()
                    getPayCallback()?.onRestoreConsumeSuccess()
                } else {
                    getPayCallback()?.onConsumeSuccess()
                }
            } else {
                Log.e("GPHelper", "consume failed：${billingResult.debugMessage}")
                getPayCallback()?.onConsumeFailed(billingResult.debugMessage)
            }
        }
        billingClient.consumeAsync(consumeParams, listener)
    }

    /**
     * Implement PurchasesUpdatedListener
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // An OK result with a null list falls through to the final else and is reported as a pay
        // failure. Purchases in any state other than PURCHASED, such as pending, are passed over
        // without a callback.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    Log.d("GPHelper", "user pay success")
                    // purchase success
                    payCallback?.onPurchaseSuccess(purchase, purchase.accountIdentifiers!!.obfuscatedProfileId!!)
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // cancel
            Log.d("GPHelper", "user pay cancel")
            payCallback?.onCancel()
        } else {
            // other
            Log.e("GPHelper", "user pay failed,${billingResult.debugMessage}")
            payCallback?.onPayFailed("pay failed ${billingResult.debugMessage}")
        }
    }

    private object SkuDetailsCallback : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
            Log.d("GPHelper", "querySku result:${billingResult.responseCode}")
            // An empty list counts as a failure. onSkuDetailsLoaded fires once per returned
            // product, which is once for the single-product query that querySku sends.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size > 0) {
                for (skuDetails in skuDetailsList) {
                    Log.e("GPHelper", "querySku success: ${skuDetails.sku}")
                    getSkuDetailsMap()[skuDetails.sku] = skuDetails
                    getPayCallback()?.onSkuDetailsLoaded()
                }
            } else {
                Log.e("GPHelper", "querySku failed: ${billingResult.debugMessage}")
                getPayCallback()?.onSkuQueryFailed("querry failed ${billingResult.responseCode}${billingResult.debugMessage}")
            }
        }
    }


    /**
     * Used by restore: after the server accepts an owned purchase, it is consumed as a restore; on
     * failure it is only logged and stays unconsumed.
     */
    private class PendingVerifyCallback(private val purchase: Purchase) : ResultCallback {
        override fun onSuccess(result: String) {
            Log.d("GPHelper", "verify pending purchase success")
            //consume
            consumePurchase(purchase, true)
        }

        override fun onFailure(msg: String) {
            Log.e("GPHelper", "verify pending purchase failed：${msg}")
        }

    }

    @JvmStatic
    fun startPay(goodsId: String) {
        Log.d("GPHelper", "startPay")
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                Log.e("GPHelper", "Billing Service Disconnected")
                getPayCallback()!!.onBillingError("Billing Service Disconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // connect success
                    if (queryPendingPurchases(true)) {
                        // do nothing
                    } else {
                        querySku(goodsId)
                    }
                } else {
                    // connect error
                    Log.e("GPHelper", "Billing Connect error,code: ${billingResult.responseCode},${billingResult.debugMessage}")
                    getPayCallback()!!.onBillingError(billingResult.debugMessage)
                }
            }

        })
    }


    @JvmStatic
    fun queryPendingPurchases(notifyOnly: Boolean): Boolean {
        Log.d("GPHelper", "queryPendingPurchases")
        var hasPendingPayment = false
        // Synchronous query of the in-app purchases the user currently owns, which includes items
        // bought but not yet consumed.
        val purchasesResult: Purchase.PurchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
        if (purchasesResult.purchasesList != null && !purchasesResult.purchasesList.isNullOrEmpty()) {
            Log.d("GPHelper", "have pending purchases list")
            for (purchase in purchasesResult.purchasesList!!) {
                if (purchase != null) {
                    Log.d("GPHelper", "pending purchases sku:${purchase.sku}")
                    if (notifyOnly) {
                        payCallback?.onPendingPurchase(purchase)
                    } else {
                        HttpApi.verifyGooglePlay(purchase.originalJson, "SIGNATURE-V3", purchase.accountIdentifiers!!.obfuscatedProfileId!!, PendingVerifyCallback(purchase))
                    }
                    hasPendingPayment = true
                }
            }
        }
        // True when at least one non-null purchase was found, whichever branch handled it.
        return hasPendingPayment
    }


    @JvmStatic
    fun addDeveloperPayload(purchaseOriginalJson: String): String {
        try {
            val jsonObject = JSONObject(purchaseOriginalJson)
            jsonObject.put("developerPayload", jsonObject.getString("obfuscatedProfileId"))
            return jsonObject.toString()
        } catch (e: Exception) {
            Log.e("GPHelper", "addDeveloperPayload exception ${e.message}")
        }
        return purchaseOriginalJson
    }

    @JvmStatic
    fun restorePurchases() {
        // Setup errors and disconnects are ignored here, so a failed restore reports nothing to
        // the callback.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    queryPendingPurchases(false)
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    @JvmStatic
    fun getSkuDetailsMap(): HashMap<String, SkuDetails> {
        return skuDetailsMap;
    }

    @JvmStatic
    fun querySku(sku: String) {
        val skuDetail = skuDetailsMap[sku]
        // A cached entry skips the network query but still fires onSkuDetailsLoaded, so callers
        // get the same signal either way.
        if (skuDetail != null && skuDetail.sku == sku) {
            Log.d("GPHelper", "querySku:skuDetail already exist")
            getPayCallback()?.onSkuDetailsLoaded()
            return
        }
        val skuList: MutableList<String> = arrayListOf(sku)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build(), SkuDetailsCallback)
    }


    @JvmStatic
    fun consumeSavedOrder() {
        val context = Sdk.getContext()
        // Reads the order stored in the SDK_ORDER preferences; missing keys default to empty
        // strings, so the !! below do not throw for them, and any report exception is caught and
        // printed.
        val sp = context.getSharedPreferences("SDK_ORDER", Context.MODE_PRIVATE)
        val sdkOrderId = sp.getString("SDK_ORDER_ID", "")
        val amount = sp.getString("AMOUNT", "")
        val cpOrderId = sp.getString("CP_ORDER_ID", "")
        val goodsId = sp.getString("SKU", "")
        val subject = sp.getString("ORDER_SUBJECCT", "")
        val currency = sp.getString("CURRENCY", "")
        sp.getString("EXTRAS_PARAMS", "")
        sp.getString("ROLE_ID", "")
        sp.getString("ROLE_NAME", "")
        sp.getString("ROLE_LEVEL", "")
        sp.getString("ERVER_ID", "")
        sp.getString("ERVER_NAME", "")
        try {
            DataReport.reportPaySuccess(sdkOrderId!!, cpOrderId!!, goodsId!!, subject!!, amount!!, currency!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
