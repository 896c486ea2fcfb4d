/*
 * Declares one GET request whose JSON answer maps to ResponeCheckAds. Each argument becomes a
 * query parameter of the same name: the same device, app, screen and user values UtilsAds sends to
 * the ad page, plus type and position. Clients come from the admicro RetrofitService.
 */
package com.example.sohaads.ads.admicro;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Asks the Admicro ad server whether it has a rewarded ad for this device and app.
 */
public interface CheckAdsService {
    @GET("api/ads/check")
    Call<ResponeCheckAds> checkAds(@Query("device_id") String deviceId,
                                   @Query("app_id") String appId,
                                   @Query("os") String os,
                                   @Query("width") String width,
                                   @Query("height") String height,
                                   @Query("user_id") String userId,
                                   @Query("ifa") String ifa,
                                   @Query("package_name") String packageName,
                                   @Query("type") String type,
                                   @Query("position") String position);
}
