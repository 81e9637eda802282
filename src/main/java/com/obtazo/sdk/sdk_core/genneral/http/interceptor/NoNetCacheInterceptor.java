/*
 * Forces GET requests to be served from the HTTP cache when no network is available. POSTs and all
 * requests made while online go through untouched. OnlyIfCached makes OkHttp answer a cache miss
 * with a 504 instead of going to the network. maxStale accepts entries up to 1440 seconds past
 * their expiry.
 */
package com.obtazo.sdk.sdk_core.genneral.http.interceptor;

import com.obtazo.sdk.sdk_core.genneral.utils.NetUtils;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置只有缓存的拦截器 -- 无网络下的处理
 */

public class NoNetCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Reads connectivity through the Activity held by AppInfo on every request, so that
        // Activity must be set before any request is made.
        boolean netWorkAvailable = NetUtils.isNetWorkAvailable(AppInfo.getInstance().getActivity());
        if (!netWorkAvailable) {
            if (request.method().equals("GET")) {
                //这样在之后发出的请求,只有缓存中存在了才读取,否则不在进行网络请求
                CacheControl cacheControl = new CacheControl.Builder()
                        .onlyIfCached()
                        .maxStale(1440, TimeUnit.SECONDS)
                        .build();
                request = request.newBuilder()
                        .cacheControl(cacheControl)
                        .build();
            }
        }
        return chain.proceed(request);
    }
}
