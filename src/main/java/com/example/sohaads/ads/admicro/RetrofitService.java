/*
 * Each create call builds a new Retrofit client for BASE_URL with Gson conversion. Callbacks are
 * posted to a Handler on the main looper, so response handlers can touch views directly.
 */
package com.example.sohaads.ads.admicro;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the Admicro ad server. Its address is the system property "sohaads.server.url",
 * by default the stand-in ad server on this machine.
 */
public class RetrofitService {
    /**
     * Read once when the class loads, so setting the property afterwards changes nothing.
     */
    public static final String BASE_URL = System.getProperty("sohaads.server.url", "http://localhost:8089/");

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(service);
    }
}
