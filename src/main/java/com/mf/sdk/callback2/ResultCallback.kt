package com.mf.sdk.callback2

import org.json.JSONException

/**
 * SDK回調
 * onSuccess() 執行成功
 * onFailure() 執行失敗
 */
public interface ResultCallback {
    /**
     * Implementations may throw JSONException while handling the success data.
     */
    @Throws(JSONException::class)
    fun onSuccess(data: String)

    /**
     * Receives the failure message. Init maps any call here to a failed init result.
     */
    fun onFailure(message: String)
}
