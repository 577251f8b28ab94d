package com.mf.sdk.bean

import org.json.JSONObject

/**
 * The user part of the SDK server's login data.
 */
class UserData(val uid: String, val userName: String, val loginType: String) {
    companion object {
        /**
         * uid is required: getString throws JSONException when it is missing. userName and
         * loginType fall back to "".
         */
        @JvmStatic
        fun fromJson(json: JSONObject): UserData =
            UserData(json.getString("uid"), json.optString("userName"), json.optString("loginType"))
    }
}
