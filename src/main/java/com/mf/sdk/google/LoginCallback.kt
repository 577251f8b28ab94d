package com.mf.sdk.google

/**
 * Receives the result of a Google sign-in.
 */
interface LoginCallback {
    fun onSignInSuccess(id: String, email: String, name: String, token: String)
    fun onSignInFailed()
}
