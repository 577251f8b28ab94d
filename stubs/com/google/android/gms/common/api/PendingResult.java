/* Stand-in for Play services' PendingResult (see com.google.android.gms.auth.api.Auth). */
package com.google.android.gms.common.api;

public interface PendingResult<R> {
    void setResultCallback(ResultCallback<? super R> callback);
}
