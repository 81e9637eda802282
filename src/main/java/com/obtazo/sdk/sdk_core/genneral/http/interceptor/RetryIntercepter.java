/*
 * An OkHttp interceptor that loops on chain.proceed and counts failures. With maxRetry 2, a
 * request is tried at most three times before the last IOException is thrown. A cancelled call is
 * not retried.
 */
package com.obtazo.sdk.sdk_core.genneral.http.interceptor;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求失败重试拦截器: a request that fails with an IOException is sent again, up to maxRetry more
 * times, unless its call was cancelled. Responses of any HTTP code are returned as they are.
 */
public class RetryIntercepter implements Interceptor {

    private final int maxRetry;

    public RetryIntercepter(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retry = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // With maxRetry 0 or less, the first IOException is rethrown at once.
                if (retry >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
                retry++;
                L.e("retry " + retry + "/" + maxRetry + " " + request.url() + ": " + e);
            }
        }
    }
}
