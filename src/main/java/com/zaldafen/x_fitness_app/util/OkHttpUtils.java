package com.zaldafen.x_fitness_app.util;

import okhttp3.OkHttpClient;

/**
 * The one OkHttpClient the server requests share, so they share its connection pool and threads.
 */
public class OkHttpUtils {
    private static OkHttpClient client;

    public static synchronized OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
