// Stand-in for the game SDK's Retrofit factory (not served here). The base URL is the stand-in
// game server on this machine (stubs/server), or the system property "soha.server.url".
package com.soha.sdk.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {
    public static final String BASE_URL = System.getProperty("soha.server.url", "http://localhost:8089/");

    public static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(service);
    }
}
