/*
 * Writes an info-level log entry under the given tag, but only while the SDK reports logging as
 * enabled.
 */
package com.mf.sdk.util

import android.util.Log
import com.mf.sdk.Sdk

class LogHelper {
    companion object logger {
        fun info(tag: String, msg: String) {
            if (Sdk.isLogEnabled()) {
                Log.i(tag, msg)
            }
        }
    }
}
