/*
 * Carries one payment order across Android Parcel boundaries. The Parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that
 * constructor. Any new field must go at the same position in both lists, or later fields will be
 * read into the wrong properties.
 */
package com.mf.sdk.bean

import android.os.Parcel
import android.os.Parcelable

class OrderInfo() : Parcelable {
    //订单ID
    var orderId: String? = null

    //商品名称
    var goodsName: String? = null

    //商品Id
    var goodsId: String? = null

    //商品金额
    var amount: Double? = null

    //币种
    var currency: String? = null

    //支付回调地址
    var callbackUrl: String? = null

    //透传参数
    var extendParams: String? = null

    //通道订单号
    var sdkOrderId: String? = null

    //通道类型
    var payType: String? = null

    constructor(parcel: Parcel) : this() {
        orderId = parcel.readString()
        goodsName = parcel.readString()
        goodsId = parcel.readString()
        // amount is never null after a round trip: writeToParcel stores a null amount as 0.0, so
        // it reads back as 0.0.
        amount = parcel.readDouble()
        currency = parcel.readString()
        callbackUrl = parcel.readString()
        extendParams = parcel.readString()
        sdkOrderId = parcel.readString()
        payType = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(goodsName)
        parcel.writeString(goodsId)
        parcel.writeDouble(amount ?: 0.0)
        parcel.writeString(currency)
        parcel.writeString(callbackUrl)
        parcel.writeString(extendParams)
        parcel.writeString(sdkOrderId)
        parcel.writeString(payType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static member named CREATOR to unparcel this class. newArray returns an
     * all-null array of the requested size for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<OrderInfo> {
        override fun createFromParcel(source: Parcel): OrderInfo {
            return OrderInfo(source)
        }

        override fun newArray(size: Int): Array<OrderInfo?> {
            return arrayOfNulls(size)
        }
    }


}
