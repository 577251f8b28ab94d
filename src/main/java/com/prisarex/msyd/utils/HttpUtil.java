package com.prisarex.msyd.utils;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Posts a request body with OkHttp; the answer arrives on the callback, off the main thread.
 */
public class HttpUtil {
    /**
     * One shared client, so OkHttp reuses its connection pool and threads across calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void sendRequestWithOkhttp(String address, RequestBody requestBody, Callback callback) {
        Request request = new Request.Builder().url(address).post(requestBody).build();
        // Returns at once. The callback must post to the main thread before touching views.
        client.newCall(request).enqueue(callback);
    }
}
