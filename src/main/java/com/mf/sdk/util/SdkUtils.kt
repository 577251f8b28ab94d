/*
 * Gathers app, device and network details for the SDK and builds MD5-based hashes from them. The
 * companion object keeps device values in mutable string fields, where an empty string means not
 * yet read, so getAndroidId, readSerialNumber and computeDeviceId read a value once and then
 * return the cached copy. computeDeviceId combines build properties with the advertising id, the
 * Android id and the serial number before hashing. signParams runs md5 over a key-sorted parameter
 * string. Manifest metadata lookups return fallback values instead of throwing when a key is
 * missing.
 */
package com.mf.sdk.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.HashMap
import java.util.Locale
import java.util.TreeMap

class SdkUtils {

    companion object DeviceUtils {
        /**
         * Cache for computeDeviceId; while it is empty, the next call recomputes the id in full.
         */
        var deviceId: String = ""
        /**
         * Cache for getAndroidId; computeDeviceId reads it through that method and not directly.
         */
        var androidId: String = ""
        var extra: String = ""
        /**
         * Filled by readSerialNumber and overwritten by computeDeviceId each time it recomputes.
         */
        var serialNumber: String = ""

        fun getVersionCode(context: Context): Int {
            try {
                // Returns -1 when the package info comes back null and 0 when the package name is
                // not found.
                return context.packageManager.getPackageInfo(context.packageName, 0)?.versionCode ?: -1
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                return 0
            }
        }

        fun readSerialNumber(): String  = try {
            // The property is read only while the cache is empty, so an empty result is read again
            // on later calls; any exception gives an empty string and leaves the cache unchanged.
            if (TextUtils.isEmpty(serialNumber)) {
                    // SystemProperties is reached by reflection; its get(key, default) method is
                    // static, so the receiver passed to invoke is ignored, and Build.UNKNOWN comes
                    // back when the property is unset.
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java, String::class.java)
                    serialNumber = get.invoke(c, "ro.serialno", Build.UNKNOWN) as String
                }
                serialNumber
            } catch (e: Exception) {
                ""
            }

        fun getMetaData(activity: Activity, key: String): String {
            try {
                val appInfo = activity.packageManager
                    .getApplicationInfo(
                        activity.packageName,
                        PackageManager.GET_META_DATA
                    )
                // A value is returned only when the metadata exists and holds the key; a
                // non-string value makes getString return null, which also maps to "unknown", as
                // does any exception.
                if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                    val value = appInfo.metaData.getString(key)
                    Log.d("SDKUtils", "getMetaData $key = $value")
                    return value ?: "unknown"
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return "unknown"
        }

        fun md5(str: String): String {
            var digest: MessageDigest? = null
            try {
                digest = MessageDigest.getInstance("MD5")
                digest!!.reset()
                digest.update(str.toByteArray(charset("UTF-8")))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val byteArray = digest!!.digest()
            val md5StrBuff = StringBuffer()
            // Each byte is masked to 0..255 and written as two lowercase hex digits, with a
            // leading zero for single digits; for example 0x0A becomes "0a". The 16-byte digest
            // therefore yields 32 characters.
            for (i in byteArray.indices) {
                if (Integer.toHexString(0xFF and byteArray[i].toInt()).length == 1)
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF and byteArray[i].toInt()))
                else
                    md5StrBuff.append(Integer.toHexString(0xFF and byteArray[i].toInt()))
            }
            return md5StrBuff.toString()
        }

        fun signParams(map: HashMap<String, Any?>?): String? {
            // A null or empty map gives null instead of a hash of the suffix alone.
            if (map == null || map.size == 0) {
                return null
            }

            // Copying into a TreeMap orders the keys lexicographically, so the signature does not
            // depend on HashMap iteration order.
            val treeMap : TreeMap<String, Any?> = TreeMap()
            treeMap.putAll(map)
            val toSign = StringBuffer()
            for (key in treeMap.keys) {
                // For example {b=2, a=1} becomes "a=1&b=2&" before the suffix is added; a null
                // value is written as the text null.
                toSign.append(key).append("=").append(treeMap[key]).append("&")
            }
            toSign.append("YOUR_SIGN_SALT")
            return md5(toSign.toString())
        }

        fun getMetaBoolean(activity: Activity, key: String): Boolean  = try {
                val appInfo = activity.packageManager
                    .getApplicationInfo(
                        activity.packageName,
                        PackageManager.GET_META_DATA
                    )
                // A missing metadata bundle or key gives false; only NameNotFoundException is
                // caught, so other failures reach the caller.
                if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                    val  value = appInfo.metaData.getBoolean(key)
                    Log.d("SDKUtils", "getMetaData $key = $value")
                    value
                } else false
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                false
            }

        fun computeDeviceId(context: Context): String {
            // A non-empty cached id is returned without rehashing, even if its inputs have changed
            // since.
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId
            }
            val digest = try {
                 MessageDigest.getInstance("MD5")
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }
            val longId =
                Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER

            // AdvertisingIdClient blocks and throws when called on the main thread;
            // getAdvertisingId turns that into an empty string, which then appears as null in the
            // hashed text.
            val advertisingId = getAdvertisingId(context)
            val androidId  = getAndroidId(context)
            serialNumber = readSerialNumber()
            // Each empty source is replaced by the text null. The order is build fields,
            // advertising id, Android id, serial number, and changing that order changes every
            // resulting id.
            val longIdSub = longId + (if (TextUtils.isEmpty(advertisingId)) "null" else advertisingId) +
                    (if (TextUtils.isEmpty(androidId)) "null" else androidId) +
                    (if (TextUtils.isEmpty(serialNumber)) "null" else serialNumber)
            digest.update(longIdSub.toByteArray(), 0, longIdSub.length)
            // 进行16进制的映射
            val hash = digest.digest()
            // The field is reset first because the loop appends to it with +=.
            deviceId = ""
            for (aData in hash) {
                // Masking maps negative bytes to 0..255, and values up to 15 get a leading zero so
                // each byte gives two digits; the 32-character result is then uppercased.
                val second = aData.toInt() and 255
                if (second <= 15) {
                    deviceId += "0"
                }
                deviceId += Integer.toHexString(second)
            }
            deviceId = deviceId.uppercase(Locale.ENGLISH)
            return deviceId
        }

        @JvmStatic
        fun getCountryCode(context: Context): String {
            // Reads the locale from the current configuration, so the country may be empty; any
            // exception also gives an empty string.
            return try {
                val locale = context.resources.configuration.locale //这是系统区域
                locale.country
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
                ""
            }
        }

        /**
         * Returns 0 with no active network and 1 on wifi. Otherwise it returns 2 to
         * 4 for the listed SIM operator codes, and 0 for any other code or on error.
         */
        fun getNetworkType(context: Context): Int {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
            val networkInfo = connectivityManager.activeNetworkInfo;
            if (networkInfo == null) {
                return 0;
            }
            // Any connected network other than wifi goes on to the SIM operator check, so the
            // result depends on the SIM and not on the transport in use.
            if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager;
                val operator = telephonyManager.simOperator;
                if (operator == "46002" || operator == "46000") {
                    return 2;
                }
                if (operator == "46001") {
                    return 3;
                }
                if (operator == "46003") {
                    return 4;
                }
            }catch (e:Exception){

            }

            return 0;
        }

        fun getAdvertisingId(context: Context?): String {
            try {
                // A null id maps to an empty string, as does any exception from the client.
                return AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
            } catch (ignored: Exception) {
                return ""
            }
        }

        @SuppressLint("HardwareIds")
        fun getAndroidId(ctx: Context): String {
            try {
                // The secure setting is read only while the cache is empty; later calls return the
                // stored value, and an exception returns an empty string.
                if (TextUtils.isEmpty(androidId)) {
                    androidId = Settings.Secure.getString(ctx.contentResolver, "android_id")
                }
                return androidId
            } catch (ignored: java.lang.Exception) {

            }
            return ""
        }
    }

}
