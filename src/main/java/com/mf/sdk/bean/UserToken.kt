/*
 * Builds a UserToken from a JSON string. parse returns null for empty, "[]" or "{}" input, for
 * malformed JSON, and when a required key such as authToken or userData is missing. Otherwise it
 * fills authToken, the optional tips, userData, and the bindInfo nested inside userData.
 */
package com.mf.sdk.bean

import android.text.TextUtils
import android.util.Log
import com.mf.sdk.util.LogHelper
import org.json.JSONException
import org.json.JSONObject

class UserToken {
    var authToken: String? = ""
    var tips: String? = null
    var userData: UserData? = null
    var bindInfo: AccountBindInfo? = null


    companion object PARSER {
        fun parse(str: String?): UserToken? {
            if (TextUtils.isEmpty(str) || "[]".equals(str, ignoreCase = true) || "{}".equals(
                    str,
                    ignoreCase = true
                )
            ) {
                return null
            }
            val sdkUserToken = UserToken()
            try {
                val objectJson = JSONObject(str!!)
                LogHelper.logger.info("SDKUserToken", "data: ${objectJson.names()}")
                sdkUserToken.authToken = objectJson.getString("authToken")
                if (objectJson.has("tips")) {
                    sdkUserToken.tips = objectJson.getString("tips")
                }
                // getJSONObject throws when userData is missing, so the has check below is always
                // true once reached. bindInfo stays null unless userData holds a bindInfo object.
                sdkUserToken.userData = UserData.fromJson(objectJson.getJSONObject("userData"))
                if (objectJson.has("userData")
                    and (objectJson.getJSONObject("userData").optJSONObject("bindInfo") != null)
                ) {
                    sdkUserToken.bindInfo = AccountBindInfo.fromJson(
                        objectJson.getJSONObject("userData").optJSONObject("bindInfo")
                    )
                }
                return sdkUserToken
            } catch (e: JSONException) {
                // Only JSONException is caught here; after logging it, parse falls through and
                // returns null.
                Log.d("SDKUserToken", e.toString())
                e.printStackTrace()
            }
            return null
        }
    }
}
