/*
 * Turns a caller's field map into the three parameters every SDK HTTP call posts. Shared device,
 * app and configuration fields are added to the map in place, all fields are written as JSON, and
 * that text is Base64-encoded as "data", sent with a signature of the same map under "sign" and
 * "v2" under "sv".
 */
package com.mf.sdk.callback2

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.mf.sdk.Sdk
import com.mf.sdk.util.LogHelper
import com.mf.sdk.util.SdkUtils
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

class RequestBuilder {

    companion object {

        private const val TAG = "RequestUtils"

        @JvmStatic
        fun buildRequest(m: HashMap<String, Any?>?): MutableMap<String, String> {
            val sendJson = JSONObject()
            try {
                m!!["sdkVersion"] = 222
                m["gameVersion"] = SdkUtils.DeviceUtils.getVersionCode(Sdk.getContext())
                m["deviceId"] = SdkUtils.DeviceUtils.computeDeviceId(Sdk.getContext())
                m["serialNum"] = SdkUtils.DeviceUtils.readSerialNumber()
                // The build-field string is computed once and cached in SdkUtils.extra;
                // later calls reuse the cached value.
                if (TextUtils.isEmpty(SdkUtils.extra)) {
                    SdkUtils.extra = (
                        Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER

                    )
                }
                m["devIDShort"] = SdkUtils.extra
                m["platform"] = 1
                m["productCode"] = Sdk.getConfig().productCode
                // The configured channel code is used unless it is "default" or "unknown"; then
                // the device's country code is sent instead.
                val channelCode: String? =
                    if (Sdk.getConfig().channelCode != "default"
                        && Sdk.getConfig().channelCode != "unknown"
                    ) {
                        Sdk.getConfig().channelCode
                    } else {
                        SdkUtils.DeviceUtils.getCountryCode(Sdk.getContext())
                    }
                m["channelCode"] = channelCode
                if (!m.containsKey("authToken")) {
                    m["authToken"] = Sdk.getAuthToken()
                }
                m["clientLang"] = Locale.getDefault().language
                m["time"] = System.currentTimeMillis()
                for (key in m.keys) {
                    // Null values become "" in the JSON, while the signature below is computed
                    // from the map itself.
                    sendJson.put(key, m[key] ?: "")
                }
                // Only the field names are logged; the values carry tokens
                LogHelper.logger.info(TAG, "json = [${sendJson.names()}]")
                val sigStr = SdkUtils.DeviceUtils.signParams(m)
                val params: MutableMap<String, String> = HashMap()
                // Base64.DEFAULT pads the output and breaks it into lines.
                val encodedData = Base64.encodeToString(
                    sendJson.toString().toByteArray(),
                    Base64.DEFAULT
                )
                params["sv"] = "v2"
                params["data"] = encodedData
                params["sign"] = sigStr ?: ""
                return params
            } catch (e: Exception) {
                // Failures are only logged; the empty map returned below is still posted by the
                // caller.
                Log.e(TAG, e.message?:"create http request exception")
            }
            return HashMap()
        }
    }
}
