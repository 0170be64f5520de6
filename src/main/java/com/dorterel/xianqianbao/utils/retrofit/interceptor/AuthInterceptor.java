/*
 * Appends the stored access token and session id as the "at" and "sid" query parameters to each
 * outgoing OkHttp request, then sends the rewritten request on down the chain.
 */
package com.dorterel.xianqianbao.utils.retrofit.interceptor;

import com.dorterel.xianqianbao.models.PreferencesManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为请求追加at、sid参数
 */
public class AuthInterceptor implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // addQueryParameter appends to the existing query, so a URL that already has "at" or "sid"
        // ends up carrying both values.
        HttpUrl url = original.url().newBuilder()
                .addQueryParameter("at", PreferencesManager.getInstance().getAccessToken())
                .addQueryParameter("sid", PreferencesManager.getInstance().getSid())
                .build();
        Request.Builder requestBuilder = original.newBuilder().url(url);

        Request newRequest = requestBuilder.build();
        try {
             return  chain.proceed(newRequest);
        } catch (IOException e) {
         throw e;
        }
    }
}
