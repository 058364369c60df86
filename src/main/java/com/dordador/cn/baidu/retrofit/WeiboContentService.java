/*
 * Retrofit interface for a GET of 2/users/show.json that returns a WeiboUser for an access token
 * and a numeric uid.
 */
package com.dordador.cn.baidu.retrofit;

import com.dordador.cn.baidu.model.WeiboUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeiboContentService {

    @GET("2/users/show.json")
    Call<WeiboUser> requestWeiobUserInfo(
            @Query("access_token") String access_token,
            @Query("uid") long uid
        );

}
