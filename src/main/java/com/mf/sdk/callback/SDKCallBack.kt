/*
 * Callbacks reporting the SDK initialization outcome and the three login outcomes: success with
 * user info, failure message, or cancel.
 */
package com.mf.sdk.callback

import com.mf.sdk.bean.UserInfo

interface SDKCallBack {

    /**
     * 初始化完成
     *
     * @param isSuccess
     */
    fun initFinished(isSuccess: Boolean)

    /**
     * 登录成功
     */
    fun loginSuccess(userInfo: UserInfo)

    /**
     * 登录失败
     */
    fun loginFailed(msg: String)

    /**
     * 登录取消
     */
    fun loginCancel()

}
