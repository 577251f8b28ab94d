package com.mf.sdk.result

/**
 * 支付结果
 */
enum class PayResult {
    PAY_SUCCESS,//成功
    PAY_CANCEL, //取消
    PAY_FAILED, // 失败
}
