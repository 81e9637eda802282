/*
 * An OkHttp interceptor that writes one log line before a request goes down the chain and one
 * after its response or failure. The level is read once per call, so a setLevel during a call
 * applies from the next call. In BODY mode the request body is written into a separate buffer and
 * the response body is peeked, which leaves both for the real exchange and the caller.
 */
package com.obtazo.sdk.sdk_core.genneral.http.interceptor;

import com.obtazo.sdk.sdk_core.genneral.utils.log.L;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 网络日志拦截器. Logs each request and its response through L: BASIC gives method, URL, code and
 * time; BODY adds the headers and both bodies. Bodies are read from copies, so the request and
 * response go on unchanged.
 */
public class LogInterceptor implements Interceptor {

    public enum Level {
        BASIC,
        BODY
    }

    /**
     * Response bodies are logged up to this many bytes.
     */
    private static final long MAX_BODY = 1024 * 1024;

    /**
     * volatile, so a level set on one thread is seen by later calls running on OkHttp's threads.
     */
    private volatile Level level = Level.BASIC;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean body = level == Level.BODY;

        StringBuilder sb = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (body) {
            sb.append('\n').append(request.headers());
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                sb.append(buffer.readUtf8());
            }
        }
        L.i(sb.toString());

        // Timing starts after the request line is logged, so it covers only the rest of the chain.
        // For example, a 250 ms round trip logs "(250ms)".
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // Failures are logged at error level, which L always writes, and then rethrown
            // unchanged so callers still see the IOException.
            L.e("<-- HTTP FAILED: " + request.url() + " " + e);
            throw e;
        }
        long ms = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);

        sb = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.message())
                .append(' ').append(request.url()).append(" (").append(ms).append("ms)");
        if (body) {
            sb.append('\n').append(response.headers()).append(response.peekBody(MAX_BODY).string());
        }
        L.i(sb.toString());
        return response;
    }
}
