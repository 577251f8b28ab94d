package com.mf.sdk.google

/**
 * Receives the result of a Google or Facebook sign-in.
 */
interface LoginCallback {
    fun onSignInSuccess(uid: String, userName: String, accessToken: String, openType: String)
    fun onSignInFailed()
}
