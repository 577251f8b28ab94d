/*
 * Runs one in-app purchase from the order and role passed in the intent. GooglePayHelper events
 * arrive through BillingCallback, and PurchaseVerifier events arrive through this activity as
 * VerifyListener. The order moves from product query to server order creation, payment launch,
 * server verification and consumption, and each outcome is sent to Sdk.reportPayResult. Order and
 * role fields are written to the "SDK_ORDER" preferences when an order number is known and cleared
 * once a purchase is consumed. A pending earlier purchase follows its own path through
 * historyPurchase and onRenewSuccess.
 */
package com.mf.sdk.activity

import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.Purchase
import com.mf.sdk.R
import com.mf.sdk.Sdk
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.d.PurchaseVerifier
import com.mf.sdk.d.VerifyListener
import com.mf.sdk.dialog.WaitingDialog
import com.mf.sdk.google.GooglePayHelper
import com.mf.sdk.google.PayCallback
import com.mf.sdk.report.DataReport
import com.mf.sdk.result.PayResult
import org.json.JSONObject

class PayActivity : FragmentActivity(), VerifyListener, WaitingDialog.DismissListener {

    private var loaded = false
    /**
     * True until launchPayment returns in onSuccess; onBackKey reads it to report a cancel before
     * launch and a failure after it.
     */
    private var cancelable = true
    private var loadingDialog: WaitingDialog? = null
    
    private lateinit var orderInfo: OrderInfo
    private lateinit var roleInfo: RoleInfo
    /**
     * Set in BillingCallback.onPurchaseSuccess and consumed once the server confirms it in
     * onPurchaseSuccess below.
     */
    private var currentPurchase: Purchase? = null
    /**
     * Holds a pending purchase from an earlier session while it is verified, and is cleared after
     * it is consumed.
     */
    private var historyPurchase: Purchase? = null
    
    private var verifier: PurchaseVerifier? = null
    /**
     * Assigned only in saveOrderToPrefs, so it must not be read before that method has run.
     */
    private lateinit var prefs: SharedPreferences
    
    private val TAG = "PayActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.sdk_activity_pay)
        loaded = false
        
        verifier = PurchaseVerifier(this)
        showLoading("loading...")

        Log.d(TAG, "checkData")
        
        val oi = intent.getParcelableExtra<OrderInfo?>("orderInfo")
        val ri = intent.getParcelableExtra<RoleInfo?>("roleInfo")
        
        var isDataReady = false
        if (oi != null && ri != null) {
            orderInfo = oi
            roleInfo = ri
            isDataReady = true
        }

        // The failure is reported with a fresh OrderInfo because orderInfo is still uninitialised
        // here, and reading it would throw UninitializedPropertyAccessException.
        if (!isDataReady) {
            Sdk.reportPayResult(PayResult.PAY_FAILED, OrderInfo(), "orderInfo or roleInfo is null")
            dismissLoadingDialog()
            finish()
            return
        }
        
        cancelable = true
        // pay type code sent along with the order
        orderInfo.payType = "30"
        
        // The callback is registered before startPay so the query result reaches this instance;
        // onDestroy removes it again.
        GooglePayHelper.setPayCallback(BillingCallback())
        GooglePayHelper.startPay(orderInfo.goodsId!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both links are cut so that a result arriving after destruction does not call back into
        // this finished activity.
        verifier?.listener = null
        GooglePayHelper.setPayCallback(null)
    }

    private fun onPayCancelled() {
        if (loadingDialog?.dialog?.isShowing == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        Sdk.reportPayResult(PayResult.PAY_CANCEL, orderInfo, "pay cancel")
        finish()
    }

    private fun saveOrderToPrefs(orderNum: String?) {
        prefs = getSharedPreferences("SDK_ORDER", MODE_PRIVATE)
        prefs.edit().apply {
            // An empty order number leaves any earlier SDK_ORDER_ID value in place while every
            // other field is overwritten.
            if (!TextUtils.isEmpty(orderNum)) {
                putString("SDK_ORDER_ID", orderNum)
            }
            putString("SKU", orderInfo.goodsId)
            putString("AMOUNT", orderInfo.amount.toString())
            putString("CP_ORDER_ID", orderInfo.orderId)
            putString("ORDER_SUBJECCT", orderInfo.goodsName)
            putString("CURRENCY", orderInfo.currency)
            putString("EXTRAS_PARAMS", orderInfo.extendParams)
            putString("ROLE_ID", roleInfo.roleId)
            putString("ROLE_NAME", roleInfo.roleName)
            putString("ROLE_LEVEL", roleInfo.roleLevel)
            putString("ERVER_ID", roleInfo.serverId)
            putString("ERVER_NAME", roleInfo.serverName)
            apply()
        }
    }

    /**
     * Removes every key in the file, not only the ones saveOrderToPrefs writes, and runs only
     * after a consumption succeeds.
     */
    private fun clearOrderPrefs()
    {
        getSharedPreferences("SDK_ORDER", MODE_PRIVATE).edit().clear().apply()
    }

    override fun onPurchaseError(message: String) {
        showToastOnUiThread(message)
        finishWithFailure("verify current google play order failed. $message")
    }

    override fun onPurchaseSuccess(data: String) {
        // Success is a substring match on the "message" field; a reply that is not JSON or has no
        // such field throws JSONException. A successful consume then arrives at
        // BillingCallback.onConsumeSuccess.
        val isSuccess = JSONObject(data).getString("message").contains("AsyRequestSuccess")
        if (isSuccess) {
            currentPurchase?.let { GooglePayHelper.consumePurchase(it, false) }
        } else {
            finishWithFailure("verify current google play order failed. $data")
        }
    }

    override fun onRenewSuccess(data: String) {
        // Same check as onPurchaseSuccess, but the earlier purchase is consumed with the flag set
        // to true.
        val isSuccess = JSONObject(data).getString("message").contains("AsyRequestSuccess")
        if (isSuccess) {
            historyPurchase?.let { GooglePayHelper.consumePurchase(it, true) }
        } else {
            finishWithFailure("verify history google play order failed. $data")
        }
    }

    // before the payment is launched this counts as a cancel, afterwards as a failure
    override fun onBackKey() {
        if (cancelable) {
            onPayCancelled()
        } else {
            finishWithFailure("")
        }
    }

    private inner class BillingCallback : PayCallback {
        override fun onSkuDetailsLoaded() {
            Log.d(TAG, "query sku Successful ")
            // Product details are ready, so a server order is requested; its number comes back
            // through onSuccess or onFailure.
            verifier?.createOrder(orderInfo, roleInfo)
        }

        override fun onSkuQueryFailed(error: String) {
            Log.d(TAG, "onQueryFailed $error")
            showToastOnUiThread(error)
            finishWithFailure("google play query failed. msg:$error")
        }

        override fun onCancel() {
            onPayCancelled()
        }

        override fun onPendingPurchase(historyPo: Purchase) {
            Log.i(TAG, "onPendingPurchase")
            historyPurchase = historyPo
            try {
                Log.d(TAG, "onPendingPurchase verify")
                // The account's profile id is passed where a fresh purchase passes its order
                // number. Any exception, including one from the two non-null assertions, is caught
                // and only printed.
                verifier?.verifyPurchase(
                    historyPo.originalJson,
                    "SIGNATURE-V3",
                    historyPo.accountIdentifiers!!.obfuscatedProfileId!!,
                    true
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        override fun onPurchaseSuccess(currentP: Purchase, orderNum: String) {
            Log.d(TAG, "onPaySuccessful")
            currentPurchase = currentP
            // Saved again because Play has now supplied the order number. The loading dialog is
            // shown again because onSuccess dismissed it before launch.
            saveOrderToPrefs(orderNum)
            showLoading("loading...")
            verifier?.verifyPurchase(
                currentP.originalJson,
                "SIGNATURE-V3",
                orderNum,
                false
            )
        }

        override fun onPayFailed(error: String) {
            Log.d(TAG, "onPayFailed $error")
            finishWithFailure("google play pay failed. msg:$error")
        }

        override fun onConsumeSuccess() {
            Log.d(TAG, "onConsumeCurrentSuccessful")
            clearOrderPrefs()
            // The analytics report is wrapped so that a null field throwing here cannot stop the
            // PAY_SUCCESS result below.
            try {
                DataReport.reportPaySuccess(
                    orderInfo.sdkOrderId!!,
                    orderInfo.orderId!!,
                    orderInfo.goodsId!!,
                    orderInfo.goodsName!!,
                    "" + orderInfo.amount!!,
                    orderInfo.currency!!
                )
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            Sdk.reportPayResult(PayResult.PAY_SUCCESS, orderInfo, "success")
            currentPurchase = null
            dismissDialogAndFinish()
        }

        override fun onConsumeFailed(error: String) {
            Log.e(TAG, "onConsumeHistoryFailed")
            finishWithFailure("consume failed:$error")
        }

        /**
         * A restored purchase reports no result to Sdk; it only clears the saved order and closes.
         */
        override fun onRestoreConsumeSuccess() {
            Log.d(TAG, "onConsumeHistorySuccessful")
            clearOrderPrefs()
            historyPurchase = null
            dismissDialogAndFinish()
        }

        override fun onBillingError(error: String) {
            Log.e(TAG, "google play setup failed:$error")
            showToastOnUiThread(error)
            finishWithFailure("google play setup failed:$error")
        }
    }

    /**
     * This is the only helper that also drops the dialog reference, so a later showLoading starts
     * from null.
     */
    fun dismissLoadingDialog() {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = null
    }

    private fun dismissDialogAndFinish() {
        if (loadingDialog?.dialog?.isShowing == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        finish()
    }

    /**
     * Dismisses the dialog only when it is visible, then reports PAY_FAILED against the current
     * order and closes.
     */
    private fun finishWithFailure(msg: String) {
        if (loadingDialog?.dialog?.isShowing == true) {
            loadingDialog?.dismissAllowingStateLoss()
        }
        Sdk.reportPayResult(PayResult.PAY_FAILED, orderInfo, msg)
        finish()
    }

    private fun showToastOnUiThread(msg: String?) {
        runOnUiThread { Toast.makeText(this@PayActivity, msg, Toast.LENGTH_LONG).show() }
    }

    override fun onFailure(error: String) {
        // Verifier results are posted to the UI thread because they dismiss dialogs and finish the
        // activity.
        runOnUiThread {
            Log.e(TAG, "MSG_PAYMENT error_data:$error")
            finishWithFailure("create orderId failed.")
        }
    }

    override fun onSuccess(orderNo: String) {
        runOnUiThread {
            try {
                // Stored on the order so that DataReport in onConsumeSuccess has the server order
                // number.
                orderInfo.sdkOrderId = orderNo
                dismissLoadingDialog()
                saveOrderToPrefs(orderNo)
                GooglePayHelper.launchPayment(this@PayActivity, orderInfo.goodsId!!, orderNo)
                // Set only after launchPayment returns without throwing; an exception leaves it
                // true and reports a failure instead.
                cancelable = false
            } catch (exception: Exception) {
                exception.printStackTrace()
                finishWithFailure("create orderId exception")
            }
        }
    }

    fun showLoading(msg: String) {
        // Creates a new dialog on every call, and msg is used as the fragment tag, not as
        // displayed text.
        loadingDialog = WaitingDialog.newInstance()
        loadingDialog?.show(supportFragmentManager, msg)
    }
}
