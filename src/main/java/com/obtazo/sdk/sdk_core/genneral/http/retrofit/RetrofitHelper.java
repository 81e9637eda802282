/*
 * Builds Retrofit instances for RetrofitApi on one shared OkHttpClient. getRetrofitApi picks a
 * base URL, either a given one or HttpConstant.BASE_URL, through getRetrofit. getRetrofit asks
 * getOKHttpClient for the client, which is created lazily with double-checked locking and carries
 * the signing, logging and retry interceptors plus a disk cache.
 */
package com.obtazo.sdk.sdk_core.genneral.http.retrofit;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.obtazo.sdk.sdk_core.genneral.http.interceptor.BaseRequestInterceptor;
import com.obtazo.sdk.sdk_core.genneral.http.interceptor.LogInterceptor;
import com.obtazo.sdk.sdk_core.genneral.http.interceptor.RetryIntercepter;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

	private static OkHttpClient sOKHttpClient;
	private static GsonConverterFactory factory = GsonConverterFactory.create(new GsonBuilder().create());
	private static Retrofit mRetrofit = null;
	private static boolean formBody = true;
	private static String baseUrl;
	/**
	 * Created during class loading in the app cache directory with a 3 MiB limit (1024 * 1024 *
	 * 3); AppInfo's Activity must already be set when this class is first used.
	 */
	private static Cache cache = new Cache(AppInfo.getInstance().getActivity().getCacheDir(), 1024 * 1024 * 3);

	public static int CONNECT_TIMEOUT = 60000;
	public static int READ_TIMEOUT = 60000;
	public static int WRITE_TIMEOUT = 60000;

	public static RetrofitApi getRetrofitApi() {
		formBody = true;
		return getRetrofit("").create(RetrofitApi.class);
	}

	public static RetrofitApi getRetrofitApi(String url) {
		formBody = true;
		return getRetrofit(url).create(RetrofitApi.class);
	}

	/**
	 * Each call builds a new Retrofit and replaces mRetrofit, but all of them share one
	 * OkHttpClient. An empty url falls back to HttpConstant.BASE_URL. Synchronized, so each caller
	 * gets the instance built for its own url.
	 */
	public static synchronized Retrofit getRetrofit(String url) {
		baseUrl = TextUtils.isEmpty(url) ? HttpConstant.BASE_URL : url;
		mRetrofit = new Retrofit.Builder().baseUrl(baseUrl)
				.client(getOKHttpClient())
				.addConverterFactory(factory)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build();
		return mRetrofit;
	}

	public static OkHttpClient getOKHttpClient() {
		// A new LogInterceptor is built on every call, but it is attached only when the client is
		// first created; later calls discard it, so the log level is fixed at that moment.
		LogInterceptor interceptor = new LogInterceptor();
		if (L.isDebug()) { //开发环境
			interceptor.setLevel(LogInterceptor.Level.BODY);
		} else {
			interceptor.setLevel(LogInterceptor.Level.BASIC);
		}

		if (sOKHttpClient == null) {
			synchronized (RetrofitHelper.class) {
				if (sOKHttpClient == null) {
					// Interceptors run in the order they are added, so the log interceptor and
					// RetryIntercepter receive requests that are already signed. The timeout
					// fields are read only here, so they must be changed before the first client
					// is built.
					sOKHttpClient = new OkHttpClient.Builder()
							.hostnameVerifier(new HostnameVerifier() {  //SSL验证
								@Override
								public boolean verify(String hostname, SSLSession session) {
									return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
								}
							})
							.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
							.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
							.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
							.addInterceptor(new BaseRequestInterceptor())
							.addInterceptor(interceptor)
							.addInterceptor(new RetryIntercepter(3)) //请求失败最大重试次数
							.retryOnConnectionFailure(true)/*失败重新连接*/
							.cache(cache).build();
				}
			}
		}
		return sOKHttpClient;
	}

}
