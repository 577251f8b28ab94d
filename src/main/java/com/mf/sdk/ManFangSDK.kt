/*
 * Forwards the game's SDK calls into Sdk and the SDK's own screens. init stores the config and the
 * host callback in Sdk, starts AppsFlyer and asks HttpApi to init the SDK, and that answer reaches
 * the host only through Sdk.onInitResult. login and pay start LoginActivity and PayActivity, and
 * pay first stores its callback in Sdk so the pay screen's result can reach it. onCreate records
 * only the application context, so Sdk.getContext works before init runs. The lifecycle hooks at
 * the end do nothing.
 */
package com.mf.sdk

import android.app.Activity
import android.content.Intent
import com.mf.sdk.activity.LoginActivity
import com.mf.sdk.activity.PayActivity
import com.mf.sdk.bean.OrderInfo
import com.mf.sdk.bean.RoleInfo
import com.mf.sdk.callback.PayCallBack
import com.mf.sdk.callback.SDKCallBack
import com.mf.sdk.callback2.HttpApi
import com.mf.sdk.callback2.ResultCallback
import com.mf.sdk.google.AppsFlyerManager
import com.mf.sdk.util.SdkUtils

/**
 * The SDK's facade for the game: init, login, logout, role reports and payment.
 */
object ManFangSDK {

    fun onCreate(activity: Activity) {
        Sdk.setUp(activity, null, null)
    }

    fun init(activity: Activity, appId: String, callback: SDKCallBack) {
        // CHANNEL_CODE is read from the manifest metadata. setUp replaces the config and callback
        // only when they are non-null, so an earlier onCreate call leaves the default config in
        // place until this call.
        Sdk.setUp(activity, SdkConfig(appId, SdkUtils.getMetaData(activity, "CHANNEL_CODE")), callback)
        AppsFlyerManager.init(activity)
        // Both outcomes reach the host as a single flag, and the data and message are dropped. Sdk
        // posts the flag to the main thread.
        HttpApi.initSdk(object : ResultCallback {
            override fun onSuccess(data: String) = Sdk.onInitResult(true)

            override fun onFailure(message: String) = Sdk.onInitResult(false)
        })
    }

    fun login(activity: Activity) {
        // a host that is closing gets no new login screen
        if (activity.isFinishing) return
        activity.startActivity(Intent(activity, LoginActivity::class.java))
    }

    fun logout() {
        Sdk.logout()
    }

    fun submitRoleInfo(uid: String, roleInfo: RoleInfo) {
        HttpApi.submitRoleInfo(uid, roleInfo)
        // Missing role fields are passed as empty strings, so a partly filled RoleInfo still
        // reaches AppsFlyer without a null.
        AppsFlyerManager.updateRoleInfo(roleInfo.roleId ?: "", roleInfo.roleName ?: "", roleInfo.roleLevel ?: "",
            roleInfo.serverId ?: "", roleInfo.serverName ?: "", roleInfo.roleBalance ?: "",
            roleInfo.vipLevel ?: "", roleInfo.partyName ?: "")
    }

    fun pay(activity: Activity, orderInfo: OrderInfo, roleInfo: RoleInfo, callback: PayCallBack) {
        // The callback is stored before the activity starts, and Sdk reads it only when a result
        // is posted, so a later pay call replaces it and only the latest order's callback hears
        // results.
        Sdk.setPayCallBack(callback)
        activity.startActivity(Intent(activity, PayActivity::class.java)
            .putExtra("orderInfo", orderInfo).putExtra("roleInfo", roleInfo))
    }

    fun onStart(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}

    fun onStop(activity: Activity) {}

    fun onDestroy(activity: Activity) {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
}
