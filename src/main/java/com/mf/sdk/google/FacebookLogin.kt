/*
 * Signs the user in with Facebook and passes the user id and access token to a LoginCallback. The
 * constructor registers a result handler with the shared LoginManager, and login starts the
 * read-permission flow for public_profile. Results reach the handler only when the host forwards
 * activity results to callbackManager. The companion computes the app's key hash from its signing
 * certificate.
 */
package com.mf.sdk.google

import android.annotation.SuppressLint
import android.app.Activity
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.security.MessageDigest

class FacebookLogin(val callback: LoginCallback) {
    val tag = "FBLogin"
    var  callbackManager : CallbackManager? =  null

    init {
        Log.d(tag, "init")
        try {
            // If creating or registering fails, callbackManager stays null and the failure is
            // reported at once, during construction.
            callbackManager = CallbackManager.Factory.create()
            LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult?) {
                        Log.d(tag, "login successfully")
                        if (loginResult != null) {
                            val uid = loginResult.accessToken.userId
                            val accessToken = loginResult.accessToken.token
                            // The second argument is empty and the last is the fixed string "6". A
                            // null result never reaches the callback.
                            callback.onSignInSuccess(uid, "", accessToken, "6")
                        }
                    }

                    // Cancel is only logged; the caller is not notified.
                    override fun onCancel() {
                        Log.d(tag, "login cancel")
                    }

                    override fun onError(error: FacebookException?) {
                        Log.d(tag, "login error")
                        // The error message is not passed on; the caller only learns that sign-in
                        // failed.
                        callback.onSignInFailed()
                    }
                })
        } catch (error: Exception) {
            error.printStackTrace()
            callback.onSignInFailed()
        }
    }

    fun login(activity: Activity) {
        LoginManager.getInstance().logInWithReadPermissions(activity, listOf("public_profile"))
    }

    companion object {

        @SuppressLint("PackageManagerGetSignatures")
        fun getAppKeyHash(activity: Activity): String? {
            var keyHash = ""
            try {
                val packageInfo = activity.packageManager.getPackageInfo(
                    activity.packageName,
                    PackageManager.GET_SIGNATURES
                )
                // Each certificate is SHA-1 hashed and Base64-encoded with DEFAULT flags, which
                // append a newline. With several signers only the last signer's hash is kept, and
                // any error yields an empty string.
                for (signature in packageInfo.signatures!!) {
                    val messageDigest = MessageDigest.getInstance("SHA")
                    messageDigest.update(signature.toByteArray())
                    keyHash = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return keyHash
        }

    }

}
