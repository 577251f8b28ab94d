/*
 * Sends form-encoded POST requests and returns the reply as a JSONObject. request builds the body
 * with buildQuery, post writes it over HttpURLConnection and reads the whole reply, and parseJson
 * turns that text into JSON. The call blocks the calling thread until a reply arrives or a timeout
 * passes. Every failure, from a bad URL to an unparsable reply, ends as null rather than as an
 * exception.
 */
package com.mf.sdk.callback2

import android.text.TextUtils
import android.util.Log
import com.mf.sdk.util.LogHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class HttpUtil {
    companion object HttpHelper {
        /**
         * Keys go in as given while values are UTF-8 URL-encoded, so {"a":"x y","b":"1"} yields
         * "a=x+y&b=1". With an empty map, removing the trailing ampersand throws; that exception
         * is swallowed and the body is empty.
         */
        private fun buildQuery(params: Map<String, String>): String {
            val builder = StringBuffer()
            try {
                for ((key, value) in params) {
                    builder.append(key).append("=").append(URLEncoder.encode(value, "utf-8"))
                        .append("&")
                }

                // 删除最后一个“&”
                builder.deleteCharAt(builder.length - 1)
            } catch (e: Exception) {
            }
            return builder.toString()
        }

        /**
         * Returns null for null or empty text and for text that is not a JSON object, because the
         * constructor's JSONException is caught. Leading and trailing spaces and control
         * characters are trimmed first.
         */
        private fun parseJson(textResult: String?): JSONObject? {
            var objResult: JSONObject? = null
            try {
                if (!TextUtils.isEmpty(textResult) && textResult!!.contains("result")) {
                    objResult = JSONObject(textResult.trim { it <= ' ' })
                } else if (!TextUtils.isEmpty(textResult) && !textResult!!.contains("result")) {
                    objResult = JSONObject(textResult.trim { it <= ' ' })
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return objResult
        }

        fun request(url: String, params: Map<String, String>): JSONObject? {
            val data = buildQuery(params)
            return post(url, data)
        }

        private fun post(urlStr: String, data: String): JSONObject? {
            var json: JSONObject? = null
            try {
                val url = URL(urlStr)
                val conn = url.openConnection() as HttpURLConnection
                // Connecting and reading each give up after ten seconds, and the resulting
                // exception is caught below, so the call returns null.
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.requestMethod = "POST"

                // Output is turned on for the body, as not every URLConnection does that for a
                // POST; the body is sent with the platform default charset, and the writer is
                // flushed but never closed.
                conn.doOutput = true
                val writer = OutputStreamWriter(conn.outputStream)
                writer.write(data)
                writer.flush()


                Log.d("HttpUtil", "url: $urlStr")
                Log.d("HttpUtil", "Response Code: " + conn.responseCode)
                BufferedReader(InputStreamReader(conn.inputStream)).use {
                    val response = StringBuffer()
                    var line: String? = ""
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before parsing.
                    while (it.readLine().also { line = it } != null) {
                        response.append(line)
                    }
                    LogHelper.logger.info("HttpUtil", "Response: ${response.length} chars")
                    json = parseJson(response.toString())
                }
            } catch (e: Exception) {

                Log.e("HttpUtil", "Exception : " + e.message)
            }
            return json
        }
    }
}
