/*
 * Runs two server calls and relays their outcomes to a replaceable VerifyListener. createOrder
 * goes through PurchaseCallback to the listener's onSuccess or onFailure. verifyPurchase sends the
 * Google Play purchase data and signature with the order number, and routes a successful reply
 * according to isRenewal.
 */
package com.mf.sdk.d

import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback2.HttpApi
import com.mf.sdk.callback2.ResultCallback
import org.json.JSONException

class PurchaseVerifier(var listener: VerifyListener?) {

    class PurchaseCallback(private val verifier: PurchaseVerifier) : ResultCallback {


        override fun onSuccess(result: String) {
            // The listener is read when the reply arrives, so a listener set to null in the
            // meantime drops the result.
            verifier.listener?.apply {
                this.onSuccess(result)
            }
        }

        override fun onFailure(msg: String) {
            verifier.listener?.apply {
                this.onFailure(msg)
            }
        }
    }

    /**
     * Asks the SDK server for an order number; it arrives in the listener's onSuccess.
     */
    fun createOrder(orderInfo: OrderInfo, roleInfo: RoleInfo) {
        HttpApi.createOrder(orderInfo, roleInfo, PurchaseCallback(this))
    }

    fun verifyPurchase(purchaseData: String, signature: String, orderNum: String, isRenewal: Boolean) {
        HttpApi.verifyGooglePlay(purchaseData, signature, orderNum, object : ResultCallback {


            @Throws(JSONException::class)
            override fun onSuccess(result: String) {
                if (isRenewal) {
                    listener?.onRenewSuccess(result)
                } else {
                    listener?.onPurchaseSuccess(result)
                }

            }

            override fun onFailure(msg: String) {
                // Failures of both new purchases and renewals arrive here.
                listener?.onPurchaseError(msg)

            }

        })

    }

}
