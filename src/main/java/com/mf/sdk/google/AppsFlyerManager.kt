/*
 * Wraps the AppsFlyer SDK as a process-wide singleton. init reads the dev key from manifest
 * meta-data, starts tracking and sets a flag. The other methods turn registration, login,
 * purchase, role, tutorial and custom data into named AppsFlyer events. They all use the
 * application context saved by init, so init must run first, from an Activity. Conversion,
 * attribution and purchase-validation results are only written to the log and are never passed
 * back to callers.
 */
package com.mf.sdk.google

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener
import com.appsflyer.AppsFlyerLib
import com.mf.sdk.util.SdkUtils

/**
 * Every logging method returns silently until init has succeeded, so calls made before init are
 * lost rather than queued.
 */
object AppsFlyerManager {
    val TAG = "AppsFlyerManager"

    /**
     * Becomes true only when init finds a usable key. It is never reset, so a later init that
     * fails leaves an earlier success in place.
     */
    private var initialized = false
    private lateinit var mContext: Context
    fun init(activity: Activity) {
        Log.d(TAG, "init")
        // The application context is kept instead of the Activity, so the singleton does not hold
        // on to the screen after it closes. It is assigned even when the key check below fails.
        mContext = activity.applicationContext
        val devKey = SdkUtils.DeviceUtils.getMetaData(activity, "DEV_KEY")
        // An empty key, or the literal "unknown", is treated as unconfigured, and nothing is
        // started.
        if (!TextUtils.isEmpty(devKey) && "unknown" != devKey) {
            // AppsFlyer的默认回调机制
            val conversionListener = object : AppsFlyerConversionListener {

                // get conversion data
                override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
                    conversionData?.apply {
                        this.forEach {
                            Log.i(
                                TAG,
                                "conversion_attribute:  ${it.key} = ${it.value}"
                            )
                        }
                    }

                }

                override fun onConversionDataFail(errorMessage: String?) {
                    Log.e(
                        TAG,
                        "error onAttributionFailure :  $errorMessage"
                    )
                }

                //App Open Attribution
                override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
                    attributionData?.apply {
                        this.forEach {
                            Log.d(
                                TAG,
                                "onAppOpen_attribute: ${it.key} = ${it.value}"
                            )
                        }
                    }


                }

                override fun onAttributionFailure(errorMessage: String?) {
                    Log.e(
                        TAG,
                        "error onAttributionFailure :  $errorMessage"
                    )
                }

            }
            // The calls run in this order: init registers the key and conversion listener, start
            // begins tracking and logSession records this launch. The validator listener then
            // reports in-app purchase validation results.
            AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.application)
            AppsFlyerLib.getInstance().start(activity.application)
            AppsFlyerLib.getInstance().logSession(activity)
            AppsFlyerLib.getInstance().registerValidatorListener(activity, object :
                AppsFlyerInAppPurchaseValidatorListener {
                override fun onValidateInApp() {
                    Log.d(TAG, "Purchase validated successfully")
                }

                override fun onValidateInAppFailure(error: String) {
                    Log.d(TAG, "Purchase validated  Fail: $error")
                }
            })
            initialized = true
        } else {
            Log.d(TAG, "devKey not config")
        }

    }

    //用户注册
    fun logRegistration(uid: String, username: String) {
        if (!initialized) return
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["af_customer_user_id"] = uid
        eventValues["af_customer_username"] = username
        AppsFlyerLib.getInstance()
            .logEvent(mContext, "af_complete_registration", eventValues)
    }

    //用户付费
    fun logPurchase(
        sdkOrderNo: String,
        cpOrderNo: String,
        goodsId: String,
        goodsName: String,
        orderAmount: String,
        currency: String
    ) {
        if (!initialized) return
        val eventValues: MutableMap<String, Any?> = HashMap()
        // The amount is passed as the caller's string, not as a number. af_order_id carries
        // cpOrderNo and qk_order_id carries sdkOrderNo.
        eventValues["af_revenue"] = orderAmount
        eventValues["af_content_type"] = goodsName
        eventValues["af_content_id"] = goodsId
        eventValues["af_currency"] = currency
        eventValues["af_order_id"] = cpOrderNo
        eventValues["qk_order_id"] = sdkOrderNo
        AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", eventValues)
    }

    //上报游戏角色信息
    fun updateRoleInfo(
        roleId: String,
        roleName: String,
        roleLevel: String,
        roleServerId: String,
        roleServerName: String,
        roleBalance: String,
        roleVipLevel: String,
        rolePartyName: String
    ) {
        if (!initialized) return
        // Each role field is sent as a string under its own af_role key, all in one
        // af_updateRoleInfo event.
        val map: MutableMap<String, Any> = HashMap()
        map["af_roleId"] = roleId
        map["af_roleName"] = roleName
        map["af_roleLevel"] = roleLevel
        map["af_roleServerId"] = roleServerId
        map["af_roleServerName"] = roleServerName
        map["af_roleBalance"] = roleBalance
        map["af_roleVipLevel"] = roleVipLevel
        map["af_rolePartyName"] = rolePartyName
        AppsFlyerLib.getInstance().logEvent(mContext, "af_updateRoleInfo", map)
    }

    //通用事件
    fun logEvent(eventName: String, params: Map<String, Any>) {
        // Unlike the other methods, this one writes a log line before returning when init has not
        // succeeded.
        if (!initialized) {
            Log.d(TAG, "appsflyer devKey not config")
            return
        }
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, params)
    }

    //新手引导事件
    fun logTutorialCompletion(success: Boolean) {
        if (!initialized) return
        val eventValues: MutableMap<String, Any> = HashMap()
        // The flag is sent as a Boolean value, so the event records an unsuccessful tutorial as
        // well.
        eventValues["af_success"] = success
        AppsFlyerLib.getInstance()
            .logEvent(mContext, "af_tutorial_completion", eventValues)
    }

    //用户登录
    fun logLogin(uid: String, username: String) {
        if (!initialized) return
        // Setting the customer user id first ties this event and later AppsFlyer events to uid.
        AppsFlyerLib.getInstance().setCustomerUserId(uid)

        //上报登录事件
        val eventValues: MutableMap<String, Any> = HashMap()
        eventValues["af_customer_user_id"] = uid
        eventValues["af_customer_username"] = username
        AppsFlyerLib.getInstance().logEvent(mContext, "af_login", eventValues)
    }
}
