/*
 * Turns a raw login response into a stored user token, then reports success or failure to the
 * current listener.
 */
package com.mf.sdk.d

import com.mf.sdk.Sdk
import com.mf.sdk.bean.UserToken
import com.mf.sdk.callback2.ResultCallback

class LoginHolder(var listener: LoginListener?) {


    class LoginResultCallback(private val holder: LoginHolder) : ResultCallback {
        override fun onSuccess(result: String) {
            // If listener is null when the reply arrives, the token is neither parsed nor stored.
            holder.listener?.apply {
                val ut = UserToken.PARSER.parse(result)
                if (ut != null) {
                    Sdk.instance.setUserToken(ut)

                    this.onSuccess()


                } else {
                    this.onFailure("user token is null")
                }
            }
        }

        override fun onFailure(msg: String) {
            holder.listener?.apply {
                this.onFailure(msg)
            }

        }
    }
}
