/*
 * Stand-in for the AppsFlyer SDK (an ad service that can't be had here): it keeps what it was set
 * up with and writes each logged event, with its values, to the log under the tag "AppsFlyer".
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String devKey;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is dropped, so no conversion callbacks ever come, unlike AppsFlyer's SDK.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public void start(Application application) {
        Log.i(TAG, "start devKey=" + devKey);
    }

    public void logSession(Context context) {
        Log.i(TAG, "session");
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCustomerUserId(String id) {
        Log.i(TAG, "customer user id " + id);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> sorted = new TreeMap<>();
        for (Map.Entry<String, Object> e : eventValues.entrySet()) {
            sorted.put(String.valueOf(e.getKey()), e.getValue());
        }
        Log.i(TAG, eventName + " " + sorted);
    }
}
