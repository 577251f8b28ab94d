/*
 * Sends the SDK's requests to its server: startup device registration, role reporting, order
 * creation, Google Play purchase verification and login with an outside account. Each public
 * method starts its own thread and fills a field map. It hands the map to
 * RequestBuilder.buildRequest, which adds shared fields, encodes the data and signs it, then posts
 * the result with HttpHelper.request to a path under apiUrl and reads the JSON reply. In the
 * methods that take a callback, a true "result" counts as success and a false or missing one sends
 * the whole reply text to onFailure. A null reply is reported as a network error, any exception
 * ends in onFailure with its message, and every callback runs on that worker thread, not the
 * caller's.
 */
package com.mf.sdk.callback2

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import com.mf.sdk.Sdk
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback2.HttpUtil.HttpHelper
import com.mf.sdk.google.GooglePayHelper
import com.mf.sdk.util.SdkUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

object HttpApi {
    /** The SDK server's base URL: the system property "mf.sdk.api" when set. */
    private fun apiUrl(path: String) = System.getProperty("mf.sdk.api", "https://sdkapi.gamesdk.example") + path

    /**
     * Collects a description of the device, posts it to /v1/system/init and, on success, passes
     * the reply's "data" field as a string to onSuccess. Several fields, such as the jailbreak
     * flag, push token, location and IMSI, are always sent as fixed empty or zero values.
     */
    @JvmStatic
    fun initSdk(callback: ResultCallback) {
        Thread(Runnable {
            try {
                val m: HashMap<String, Any?> = HashMap()
                m["deviceName"] = Build.MODEL
                val context: Context = Sdk.getContext()
                val gaid: String? = SdkUtils.DeviceUtils.getAdvertisingId(context)
                // Set to 1 only when an advertising ID was obtained; a null or empty ID gives 0.
                m["ismobiledevice"] = if (TextUtils.isEmpty(gaid)) 0 else 1
                m["isjailbroken"] = 0
                m["pushToken"] = ""
                m["gaid"] = gaid
                m["flashversion"] = ""
                m["countryCode"] = SdkUtils.DeviceUtils.getCountryCode(Sdk.getContext())
                m["bluetoothMac"] = ""
                m["osVersion"] = Build.VERSION.SDK_INT
                m["javasupport"] = 1
                m["osName"] = "android"
                m["defaultbrowser"] = ""
                m["osLanguage"] = Locale.getDefault().language
                // Screen width, height and density come from the default display's metrics;
                // getMetrics is deprecated, hence the suppression below.
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val metrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                display.getMetrics(metrics)
                m["screenWidth"] = metrics.widthPixels
                m["screenHeight"] = metrics.heightPixels
                m["dpi"] = metrics.densityDpi
                m["imsi"] = ""

                m["netType"] = SdkUtils.DeviceUtils.getNetworkType(Sdk.getContext())
                m["longitude"] = 0
                m["latitude"] = 0
                // imei and androidId both carry the Android ID, and adId repeats the
                // advertising-ID lookup already stored under gaid.
                m["imei"] = SdkUtils.DeviceUtils.getAndroidId(Sdk.getContext())
                m["androidId"] = SdkUtils.DeviceUtils.getAndroidId(Sdk.getContext())
                m["adId"] = SdkUtils.DeviceUtils.getAdvertisingId(Sdk.getContext())
                val paramMap = RequestBuilder.buildRequest(m)
                // A null result means no usable reply arrived; it skips the branch below and ends
                // at the network-error failure.
                val result = HttpHelper.request(apiUrl("/v1/system/init"), paramMap)
                if (result != null) {
                    if (result.has("result") && result.getBoolean("result")) {
                        // getString throws when "data" is missing, which lands in the catch block
                        // and reports the exception's message instead.
                        val initData = result.getString("data")
                        callback.onSuccess(initData)
                        return@Runnable
                    } else {
                        Log.e("HttpHelper", "init result =  $result")
                        callback.onFailure(result.toString())
                        return@Runnable
                    }
                }
                callback.onFailure("init fail network error")
            } catch (e: Exception) {
                Log.d("HttpHelper", e.toString())
                callback.onFailure(e.message ?: "init exception")
            }
        }).start()
    }

    /**
     * 上报角色等级信息
     *
     * @param uid
     * @param roleInfo
     */
    @JvmStatic
    fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
        // The role's details are posted to /v1/auth/setGameRoleInfo and the outcome is only
        // written to the log; the caller gets no signal either way.
        Thread(Runnable {
            try {
                val m: HashMap<String, Any?> = HashMap()
                m["uid"] = uid
                // roleId, roleName and serverName are required: if any is null, the !! throws, the
                // catch below logs it, and nothing is sent.
                m["gameRoleId"] = roleInfo.roleId!!
                m["gameRoleName"] = roleInfo.roleName!!
                m["serverName"] = roleInfo.serverName!!
                // Optional role fields are sent as empty strings when null.
                m["gameRoleLevel"] = roleInfo.roleLevel ?: ""
                m["vipLevel"] = roleInfo.vipLevel ?: ""
                m["partyName"] = roleInfo.partyName ?: ""
                m["gameRoleBalance"] = roleInfo.roleBalance ?: ""
                val paramMap = RequestBuilder.buildRequest(m)
                val result = HttpHelper.request(apiUrl("/v1/auth/setGameRoleInfo"), paramMap)
                if (result != null) {
                    if (result.has("result") && result.getBoolean("result")) {
                        Log.d("HttpHelper", "submitRoleInfo success")
                    } else {
                        Log.e("HttpHelper", "submitRoleInfo result =  $result")
                    }
                } else {
                    Log.e("HttpHelper", "submitRoleInfo fail network error")
                }
            } catch (e: Exception) {
                Log.d("HttpHelper", "submitRoleInfo Exception $e")
            }
        }).start()
    }




    /**
     * Registers a purchase with the server and hands the server's order number to onSuccess. A
     * stored user token with user data is required, as are the goods name, order ID and goods ID;
     * other missing fields are sent as empty strings.
     */
    @JvmStatic
    fun createOrder(orderInfo: OrderInfo, roleInfo: RoleInfo, callback: ResultCallback) {
        Thread(Runnable {
            try {
                // Without a stored user token or its user data, no request is sent.
                if (Sdk.getUserToken() == null || Sdk.getUserToken()!!.userData == null) {
                    callback.onFailure("userInfo error ")
                    return@Runnable
                }
                val m: HashMap<String, Any?> = HashMap()
                m["uid"] = Sdk.getUserToken()?.userData!!.uid
                // A null payType is replaced by the fixed value "30".
                m["payType"] = if (orderInfo.payType == null) "30" else orderInfo.payType
                // A null goodsName, orderId or goodsId makes !! throw; the catch then reports the
                // exception's message, or "createOrder exception" when it has none.
                m["orderSubject"] = orderInfo.goodsName!!
                m["productOrderNo"] = orderInfo.orderId!!
                m["extrasParams"] = if (orderInfo.extendParams == null) "" else orderInfo.extendParams
                m["serverName"] = if (roleInfo.serverName == null) "" else roleInfo.serverName
                m["roleName"] = if (roleInfo.roleName == null) "" else roleInfo.roleName
                m["roleLevel"] = if (roleInfo.roleLevel == null) "" else roleInfo.roleLevel
                m["goodsId"] = orderInfo.goodsId!!
                m["callbackUrl"] = if (orderInfo.callbackUrl == null) "" else orderInfo.callbackUrl
                val paramMap = RequestBuilder.buildRequest(m)
                val result = HttpHelper.request(apiUrl("/v1/auth/createOrder"), paramMap)
                if (result != null) {
                    if (result.has("result") && result.getBoolean("result")) {
                        // A successful reply lacking data or data.orderNo leaves this branch and
                        // reaches the generic network-error failure at the end.
                        if (result.has("data")) {
                            val d: JSONObject = result.getJSONObject("data")
                            if (d.has("orderNo")) {
                                val orderNo = d.getString("orderNo")
                                Log.d("HttpHelper", "orderNo=$orderNo")
                                callback.onSuccess(orderNo)
                                return@Runnable
                            }
                        }
                    } else {
                        Log.e("HttpHelper", "createOrder result =  $result")
                        callback.onFailure(result.toString())
                        return@Runnable
                    }
                }
                callback.onFailure("createOrder fail network error")
            } catch (e: Exception) {
                Log.d("HttpHelper", e.toString())
                callback.onFailure(e.message ?: "createOrder exception")
            }
        }).start()
    }

    /**
     * Posts a Google Play purchase, its signature and orderNum to /v1/user/postGooglePlayVerify
     * and passes the reply's "data" string to onSuccess. Like createOrder, it sends nothing unless
     * a user token with user data is stored.
     */
    @JvmStatic
    fun verifyGooglePlay(
        purchaseData: String,
        signature: String,
        orderNum: String,
        callback: ResultCallback
    ) {
        Thread(Runnable {
            try {
                if (Sdk.getUserToken() == null || Sdk.getUserToken()!!.userData == null) {
                    callback.onFailure(
                        "userInfo error "
                    )
                    return@Runnable
                }
                val m: HashMap<String, Any?> = HashMap()
                m["signature"] = signature
                // The purchase string goes through GooglePayHelper.addDeveloperPayload first, so
                // the server receives that method's result rather than the raw string.
                m["purchaseData"] = GooglePayHelper.addDeveloperPayload(purchaseData)
                m["orderNum"] = orderNum
                val paramMap = RequestBuilder.buildRequest(m)
                val result = HttpHelper.request(apiUrl("/v1/user/postGooglePlayVerify"), paramMap)
                if (result != null) {
                    // Every non-null reply is logged here, and failures are logged a second time
                    // at error level below.
                    Log.d("HttpHelper", "verifyGooglePlay result =  $result")
                    if (result.has("result") && result.getBoolean("result")) {
                        val vData = result.getString("data")
                        callback.onSuccess(vData)
                        return@Runnable
                    } else {
                        Log.e("HttpHelper", "verifyGooglePlay result =  $result")
                        callback.onFailure(result.toString())
                        return@Runnable
                    }
                }
                callback.onFailure(
                    "verifyGooglePlay fail network error"
                )
            } catch (e: Exception) {
                Log.d("HttpHelper", e.toString())
                callback.onFailure(
                    e.message ?: "verifyGooglePlay exception"
                )
            }
        }).start()
    }

    /**
     * Posts the given open type, user open ID and access token to /v1/user/userLoginByOtherSdk and
     * passes the reply's "data" string to onSuccess. No stored user token is checked first, and
     * since the map has no authToken key, buildRequest fills it from Sdk.getAuthToken().
     */
    @JvmStatic
    fun thirdLogin(
        openType: String,
        userOpenId: String,
        accessToken: String,
        httpCallback: ResultCallback
    ) {
        Thread(Runnable {
            try {
                val m: HashMap<String, Any?> = HashMap()
                m["openType"] = openType
                m["userOpenId"] = userOpenId
                m["access_token"] = accessToken
                m["appToken"] = ""
                // buildRequest returns an empty map when it fails internally, and the request is
                // still posted with it; the same holds in every method here.
                val paramMap: MutableMap<String, String> = RequestBuilder.buildRequest(m)
                val result = HttpHelper.request(apiUrl("/v1/user/userLoginByOtherSdk"), paramMap)
                if (result != null) {
                    if (result.has("result") && result.getBoolean("result")) {
                        val loginData = result.getString("data")
                        httpCallback.onSuccess(loginData)
                        return@Runnable
                    } else {
                        Log.e("HttpHelper", "thirdLogin result =  $result")
                        httpCallback.onFailure(
                            result.toString()
                        )
                        return@Runnable
                    }
                }
                httpCallback.onFailure("Login fail network error")
            } catch (e: Exception) {
                Log.d("HttpHelper", e.toString())
                httpCallback.onFailure(e.message ?: "Login exception")
            }
        }).start()
    }

}
