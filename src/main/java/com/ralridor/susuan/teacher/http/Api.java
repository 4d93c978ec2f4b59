/*
 * Declares the HTTP endpoints that RetrofitUtils turns into a working client. Each method maps to
 * a path relative to the base URL and returns a Flowable of BaseBean around its payload, so the
 * request runs only when something subscribes. Login and the avatar upload send a prebuilt
 * RequestBody; the other calls use a query parameter or form fields.
 */
package com.ralridor.susuan.teacher.http;

import com.ralridor.susuan.teacher.bean.BaseBean;
import com.ralridor.susuan.teacher.bean.HeadImgBean;
import com.ralridor.susuan.teacher.info.VersionInfo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @desc 网络接口文件
 */

public interface Api {

    /**
     * 登录接口
     *
     * @param params 登录参数
     */
    @POST("user/loginV2")
    Flowable<BaseBean<String>> login(@Body RequestBody params);

    /**
     * 更新App
     *
     * @return 新版本信息
     */
    @GET("version/androidT")
    Flowable<BaseBean<VersionInfo>> version();

    /**
     * The code goes in the query string of a GET request, so it is part of the URL rather than a
     * body.
     */
    @GET("user/wxLogin")
    Flowable<BaseBean<String>> wxLogin(@Query("code") String code);

    @POST("image/userHeaderUpLoad")
    Flowable<BaseBean<HeadImgBean>> uplodeImg(@Body RequestBody params);

    @FormUrlEncoded
    @POST("user/userCancel")
    Flowable<BaseBean<String>> logout(@Field("account") String account, @Field("password") String password);

}
