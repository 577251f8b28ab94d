/* Stand-in for Play services' ResultCallback (see com.google.android.gms.auth.api.Auth). */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
