/*
 * Creates one shared Api implementation when the class loads and hands it out through
 * getInstance().getApi(). The constructor builds an OkHttp client with NetInterceptor and
 * 30-second timeouts. It then passes that client to Retrofit together with the custom Gson
 * converter and the RxJava2 call adapter, which lets Api methods return Flowable.
 */
package com.ralridor.susuan.teacher.http;

import com.ralridor.susuan.teacher.common.MyInterface;
import com.ralridor.susuan.teacher.http.gson.MyGsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 功能描述：RetrofitUtils
 */

public class RetrofitUtils {

    /**
     * Created when the class is initialized, so the client and Api are built before the first
     * getInstance call.
     */
    public static RetrofitUtils instance = new RetrofitUtils();

    public static RetrofitUtils getInstance() {
        return instance;
    }

    private Api api;
    /**
     * The timeouts are in milliseconds: 30 * 1000 gives 30 seconds each for connect, read and
     * write.
     */
    public final static int CONNECTTIME = 30 * 1000;
    public final static int READTIME = 30 * 1000;
    public final static int WRITETIME = 30 * 1000;

    private RetrofitUtils() {
        //定义okhttp
        OkHttpClient okClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .addInterceptor(new NetInterceptor())//添加请求头拦截
                .readTimeout(READTIME, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECTTIME, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITETIME, TimeUnit.MILLISECONDS)
                .build();
        //定义retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyInterface.URL)
                .addConverterFactory(MyGsonConverterFactory.create())//定义Factory，解析DataResultException异常
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okClient)
                .build();
        // retrofit.create builds an object implementing Api; it is made once here and reused for
        // every call.
        api = retrofit.create(Api.class);
    }

    public Api getApi() {
        return api;
    }
}
