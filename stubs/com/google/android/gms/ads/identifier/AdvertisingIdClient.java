/*
 * Stand-in for Play services' advertising id (an ad service that can't be had here): one random id
 * for this install, as the device would hand out.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    /**
     * Works on any thread here; Play services throws on the main thread.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static final class Info {
        public String getId() {
            return ID;
        }
    }
}
