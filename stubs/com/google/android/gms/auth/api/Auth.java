/*
 * Stand-in for Google sign-in (Play services' Auth API), a sign-in service that can't be had here.
 * getSignInIntent asks for the account chooser; the account comes back in the data of the activity
 * result, as the extras "id", "displayName" and "idToken". A result without "id" is a failed or
 * cancelled sign-in.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra("id") == null) {
                return new GoogleSignInResult(null, new Status(12501));
            }
            GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("displayName"), data.getStringExtra("idToken"));
            return new GoogleSignInResult(account, new Status(0));
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            // The callback runs at once, inside setResultCallback; Play services delivers it
            // later.
            return callback -> callback.onResult(new Status(0));
        }
    };
}
