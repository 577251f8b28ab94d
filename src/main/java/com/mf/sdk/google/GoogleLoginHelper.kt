/*
 * Sets up Google Sign-In for an activity: the sign-in options ask for email, the user id and an ID
 * token for the client id read from the app's google_client_id metadata, and an auto-managed
 * GoogleApiClient is built on them. Auto-management ties the client's connection to the activity's
 * lifecycle, and this object receives connection failures.
 */
package com.mf.sdk.google

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.mf.sdk.util.SdkUtils

class GoogleLoginHelper(activity: FragmentActivity, val callback: LoginCallback) : GoogleApiClient.OnConnectionFailedListener {

    val tag = "GoogleLogin"
    val requestCode = 9001
    lateinit var googleApiClient: GoogleApiClient
    private lateinit var mGoogleSignInOptions: GoogleSignInOptions

    init {
        try {
            val signInOptionsBuilder = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
            val clientId = SdkUtils.getMetaData(activity, "google_client_id")
            this.mGoogleSignInOptions = signInOptionsBuilder.requestIdToken(clientId).requestId().build()
            googleApiClient = GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity /* FragmentActivity */, this /* OnConnectionFailedListener */)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, mGoogleSignInOptions)
                    .addOnConnectionFailedListener(this)
                    .build()
        } catch (e: Exception) {
            // Any setup exception is only printed, which leaves googleApiClient uninitialized, so
            // a later read throws UninitializedPropertyAccessException.
            e.printStackTrace()
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // Failures are only logged; the login callback is not told.
        Log.d(tag, "onConnectionFailed:$result")
    }

    // Ignores the returned status.
    object StatusResultCallback : ResultCallback<Status> {
        override fun onResult(result: Status) {
        }

    }
}
