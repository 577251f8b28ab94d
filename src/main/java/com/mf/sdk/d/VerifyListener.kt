/*
 * Receives PurchaseVerifier results: order creation via onSuccess/onFailure, Play verification via
 * the purchase and renewal methods.
 */
package com.mf.sdk.d

import org.json.JSONException

interface VerifyListener {
    @Throws(JSONException::class)
    fun onPurchaseSuccess(data: String)
    fun onPurchaseError(msg: String)
    @Throws(JSONException::class)
    fun onRenewSuccess(data: String)
    fun onSuccess(data: String)
    fun onFailure(msg: String)
}
