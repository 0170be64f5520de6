/*
 * Builds one Retrofit lazily and shares it. Its OkHttp client adds AuthInterceptor to every
 * request and waits up to 20 s to connect and 30 s per read. The RxJava 2 adapter lets ApiService
 * methods return Observables, and the Gson converter parses bodies into the declared types.
 */
package com.dorterel.xianqianbao.utils.retrofit;

import com.dorterel.xianqianbao.AppBuildConfig;
import com.dorterel.xianqianbao.utils.retrofit.interceptor.AuthInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app on AppBuildConfig.BASE_URL. Calls run on the thread that subscribes.
 */
public class RetrofitClient {
    /**
     * 20 * 1000 = 20000 ms.
     */
    private static final int CONNECT_TIMEOUT_MS = 20 * 1000;

    private static final int READ_TIMEOUT_MS = 30 * 1000;

    /**
     * volatile, so a thread that sees a non-null instance also sees its retrofit fully built,
     * which double-checked locking needs.
     */
    private static volatile RetrofitClient instance;

    private final Retrofit retrofit;

    private RetrofitClient() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new AuthInterceptor())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(AppBuildConfig.BASE_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static RetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RetrofitClient.class) {
                // Checked again under the lock so that when two threads race past the first check,
                // only one builds the client.
                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each call makes a new implementation of the interface, but all of them share this single
     * OkHttp client and its interceptor.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
