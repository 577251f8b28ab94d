/*
 * Forwards login and purchase events to AppsFlyerManager. A purchase report is dropped with a
 * warning when qkOrderNo, cpOrderNo or goodsId is empty.
 */
package com.mf.sdk.report

import android.text.TextUtils
import android.util.Log
import com.mf.sdk.google.AppsFlyerManager

object DataReport {

fun reportUser(uid: String, userName: String) {
    AppsFlyerManager.logLogin(uid, userName)
}

fun reportPaySuccess(qkOrderNo: String, cpOrderNo: String, goodsId: String, goodsName: String, orderAmount: String, currency: String) {
    // The checks run in order and return at the first empty field, and goodsName, orderAmount and
    // currency pass through unchecked.
    if (TextUtils.isEmpty(qkOrderNo)) {
        Log.w("DataReport","paySuccessReport fail,qkOrderNo is empty")
        return
    }

    if (TextUtils.isEmpty(cpOrderNo)) {
        Log.w("DataReport","paySuccessReport fail,cpOrderNo is empty")
        return
    }

    if (TextUtils.isEmpty(goodsId)) {
        Log.w("DataReport","paySuccessReport fail,goodsId is empty")
        return
    }

    AppsFlyerManager.logPurchase(qkOrderNo, cpOrderNo, goodsId, goodsName, orderAmount, currency)
}
}
