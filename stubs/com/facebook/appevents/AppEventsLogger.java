/* Stand-in for Facebook app events (an ad service that can't be had here): each event goes to the log. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        Log.i("FBAppEvents", eventName);
    }

    /**
     * A null Bundle throws here; Facebook's logger accepts null parameters.
     */
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder values = new StringBuilder();
        for (String key : parameters.keySet()) {
            values.append(values.length() == 0 ? "" : ", ").append(key).append('=').append(parameters.get(key));
        }
        Log.i("FBAppEvents", eventName + " {" + values + "}");
    }
}
