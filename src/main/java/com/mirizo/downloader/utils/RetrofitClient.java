package com.mirizo.downloader.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;


/**
 * 网络框架初始化封装类
 */
public class RetrofitClient {

    private Retrofit retrofit;

    private RetrofitClient() {
        //日志拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLogger());
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        //OkHttpClient 客户端
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        httpBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.readTimeout(60L, TimeUnit.SECONDS);
        httpBuilder.addInterceptor(new HostOverride());
        httpBuilder.addInterceptor(logInterceptor);
        OkHttpClient okHttpClient = httpBuilder.build();
        //初始化 Retrofit
        retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://backend.downloader.example/app/")
                .build();
    }

    public static RetrofitClient getInstance() {
        return SingletonHolder.getInstance();
    }

    public <T> T createService(final Class<T> service) {
        return retrofit.create(service);
    }

    // 静态内部类 单例模式
    private static abstract class SingletonHolder {

        private static final RetrofitClient instance = new RetrofitClient();

        static RetrofitClient getInstance() {
            return instance;
        }
    }
}
