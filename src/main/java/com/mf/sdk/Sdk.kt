package com.mf.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.UserInfo
import com.mf.sdk.bean.UserToken
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.google.GooglePayHelper
import com.mf.sdk.report.DataReport
import com.mf.sdk.result.LoginResult
import com.mf.sdk.result.PayResult

/**
 * The SDK's game settings; "default" or "unknown" (a missing manifest key) leave a code unset.
 */
class SdkConfig(val productCode: String, val channelCode: String)

/**
 * The SDK's internal state: the application context, the config, the logged-in user's token and
 * the host's callbacks. Every result reaches the host on the main thread.
 */
object Sdk {
    val instance: Sdk
        get() = this

    /**
     * Bound to the main looper, so posted results run on the main thread whatever thread reports
     * them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var appContext: Context? = null
    /**
     * Until init stores a config, both codes stay "unknown", which RequestBuilder treats as an
     * unset channel.
     */
    private var sdkConfig = SdkConfig("unknown", "unknown")
    private var userToken: UserToken? = null
    private var sdkCallBack: SDKCallBack? = null
    private var payCallBack: PayCallBack? = null

    /**
     * Only the application context is kept, so the activity passed in is not held. A null config
     * or callback keeps the one already stored.
     */
    fun setUp(context: Context, config: SdkConfig?, callBack: SDKCallBack?) {
        appContext = context.applicationContext
        if (config != null) sdkConfig = config
        if (callBack != null) sdkCallBack = callBack
    }

    /**
     * Throws NullPointerException if no setUp call has happened yet.
     */
    fun getContext(): Context = appContext!!

    fun getConfig(): SdkConfig = sdkConfig

    fun getUserToken(): UserToken? = userToken

    fun setUserToken(token: UserToken?) {
        userToken = token
    }

    fun getAuthToken(): String? = userToken?.authToken

    fun isLogEnabled(): Boolean = true

    fun setPayCallBack(callBack: PayCallBack) {
        payCallBack = callBack
    }

    fun onInitResult(success: Boolean) {
        // Dropped when no SDK callback has been stored.
        mainHandler.post { sdkCallBack?.initFinished(success) }
    }

    /**
     * Without a host callback the result is dropped, and on success nothing is reported or
     * restored.
     */
    fun onLoginResult(result: LoginResult, msg: String) {
        val callBack = sdkCallBack ?: return
        when (result) {
            LoginResult.LOGIN_SUCCESS -> {
                val token = userToken
                val data = token?.userData
                // A success without user data reaches the host as a failure.
                if (data == null) {
                    callBack.loginFailed("user token is null")
                    return
                }
                DataReport.reportUser(data.uid, data.userName)
                // verifying a leftover purchase needs the user's token, so restore runs from here
                GooglePayHelper.restorePurchases()
                // A missing auth token reaches the host as an empty string.
                callBack.loginSuccess(UserInfo(data.uid, token.authToken ?: "", data.loginType))
            }
            LoginResult.LOGIN_FAILED -> callBack.loginFailed(msg)
            LoginResult.LOGIN_CANCEL -> callBack.loginCancel()
        }
    }

    /** Forgets the logged-in user and tells the host, as a cancelled login. */
    fun logout() {
        // The token is cleared at once, so requests made after logout carry no auth token.
        userToken = null
        mainHandler.post { sdkCallBack?.loginCancel() }
    }

    fun reportPayResult(result: PayResult, orderInfo: OrderInfo, msg: String) {
        // The order id is read now. The callback is read when the post runs, so the callback
        // current then gets the result.
        val orderId = orderInfo.orderId ?: ""
        mainHandler.post {
            val callBack = payCallBack ?: return@post
            when (result) {
                // Success replaces nulls with empty strings. Failure and cancel pass sdkOrderId
                // through, null included.
                PayResult.PAY_SUCCESS -> callBack.onPaySuccess(orderId, orderInfo.sdkOrderId ?: "",
                    orderInfo.goodsId ?: "", orderInfo.extendParams ?: "")
                PayResult.PAY_FAILED -> callBack.onPayFailed(orderId, orderInfo.sdkOrderId, msg)
                PayResult.PAY_CANCEL -> callBack.onPayCancel(orderId, orderInfo.sdkOrderId)
            }
        }
    }
}
