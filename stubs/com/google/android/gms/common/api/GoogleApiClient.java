/*
 * Stand-in for Play services' GoogleApiClient (see com.google.android.gms.auth.api.Auth): it only
 * holds what it was built with, since the sign-in itself runs through the activity result.
 */
package com.google.android.gms.common.api;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    /**
     * All arguments are dropped, so onConnectionFailed is never called.
     */
    public static final class Builder {
        public Builder(FragmentActivity activity) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
