/*
 * Retrofit interface whose GET calls each send an access token as a query parameter and parse the
 * reply as BaseResponse.
 */
package com.demo.sdksoha;

import com.soha.sdk.base.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * DemoService 自定义的网络请求接口的示例
 * Retrofit 的网络请求接口
 */
public interface DemoService {

    //GET 参数
    @GET("api/POST/Mobile/votes")
    Call<BaseResponse> vote(@Query("access_token") String token);

    /**
     * Returns an unsent Call, which runs only once it is executed or enqueued.
     */
    @GET("api/POST/Mobile/checkUserVote")
    Call<BaseResponse> checkVote(@Query("access_token") String token);
}
