package com.mf.sdk.callback

/**
 * Payment outcome callbacks; orderNo may be null on failure or cancel, but is always present on
 * success.
 */
interface PayCallBack {

    /**
     * 支付成功
     * @param orderId
     * @param orderNo
     * @param goodsId
     * @param extrasParams
     */
    fun onPaySuccess(orderId: String, orderNo: String, goodsId: String, extrasParams: String)

    /**
     * 支付失败
     * @param orderId
     * @param orderNo
     * @param errorMessage
     */
    fun onPayFailed(orderId: String, orderNo: String?, errorMessage: String)

    /**
     * 支付取消
     * @param orderId
     * @param orderNo
     */
    fun onPayCancel(orderId: String, orderNo: String?)

}
