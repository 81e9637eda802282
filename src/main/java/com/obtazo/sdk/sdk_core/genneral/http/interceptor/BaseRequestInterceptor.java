/*
 * Signs every outgoing OkHttp request and adds shared headers before it goes to the network.
 * intercept first copies an Authorization header from getCommonHeaderMap. For a POST with a
 * FormBody, or for a GET, it then merges the request's own parameters with getCommonInfo into a
 * key-sorted map. getSign hashes that map together with a fixed key, and the result is added under
 * "sign" before the body or query string is rebuilt. getCommonInfo and nullToEmpty are public
 * static, so other code can read the same shared parameters.
 */
package com.obtazo.sdk.sdk_core.genneral.http.interceptor;

import android.text.TextUtils;

import com.obtazo.sdk.sdk_core.genneral.utils.MD5Util;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;
import com.obtazo.sdk.sdk_core.genneral.utils.sp.SpHelperUtil;
import com.obtazo.sdk.sdk_core.module.inner.info.AppInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.DeviceInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.GameInfo;
import com.obtazo.sdk.sdk_core.module.inner.info.LoginControlInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络请求拦截器
 */

public class BaseRequestInterceptor implements Interceptor {

    private static final String TAG = "BaseRequestInterceptor";

    /**
     * Headers are added for every method, but only POST form bodies and GET query strings are
     * re-signed; PUT, DELETE and non-form POST bodies pass through with their content unchanged.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder reqBuilder = request.newBuilder();
        //添加公用的请求头
        Headers.Builder headerBuilder = request.headers().newBuilder();
        // Headers.Builder.add appends rather than replaces, so if the request already carries an
        // Authorization header it ends up with two values.
        Map<String, String> commonHeaderMap = getCommonHeaderMap();
        if (commonHeaderMap != null && !commonHeaderMap.isEmpty()) {
            for (Map.Entry<String, String> entry : commonHeaderMap.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            reqBuilder.headers(headerBuilder.build());
        }

        // Only a FormBody is rebuilt; any other body type, such as multipart or JSON, is sent as
        // it is, without common parameters or a sign.
        if ("POST".equals(request.method())) {
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                if (requestBody instanceof FormBody) {
                    FormBody.Builder newFormBodyBuilder = new FormBody.Builder();
                    FormBody oldFormBody = (FormBody) requestBody;
                    // A TreeMap keeps the keys sorted, so the signed string does not depend on the
                    // order of the original fields; if a form name repeats, only its last value is
                    // kept.
                    TreeMap<String, String> treeMap = new TreeMap<String, String>();
                    for (int i = 0; i < oldFormBody.size(); i++) {
                        treeMap.put(oldFormBody.name(i), oldFormBody.value(i));
                    }
                    // Common parameters are merged after the caller's fields, so a caller field
                    // with the same name, such as "time", is overwritten.
                    treeMap.putAll(getCommonInfo());
                    // The sign is computed before "sign" is put into the map, so the hash never
                    // covers its own value.
                    String sign = getSign(treeMap, "SIGN_KEY_PLACEHOLDER");
                    treeMap.put("sign", sign);
                    for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                        newFormBodyBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                    }

                    reqBuilder.method(request.method(), newFormBodyBuilder.build());
                }
            }
        } else if ("GET".equals(request.method())) {
            HttpUrl httpUrl = request.url();
            // The same merge-and-sign steps as the POST branch, fed from the URL's query
            // parameters instead of form fields.
            TreeMap<String, String> treeMap = new TreeMap<String, String>();

            Set<String> queryParameterNames = httpUrl.queryParameterNames();
            Iterator<String> iterator = queryParameterNames.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                treeMap.put(key, httpUrl.queryParameter(key));
            }
            treeMap.putAll(getCommonInfo());

            String sign = getSign(treeMap, "SIGN_KEY_PLACEHOLDER");
            treeMap.put("sign", sign);

            StringBuilder newBuilder = new StringBuilder();
            String url = httpUrl.toString();
            int cutIndex = url.indexOf("?");
            if (cutIndex > 0) {
                url = url.substring(0, cutIndex);
            }
            newBuilder.append(url);
            newBuilder.append("?");
            for (Map.Entry<String, String> entry : treeMap.entrySet()) {
                newBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }

            String finalUrl = newBuilder.toString();
            if (finalUrl.endsWith("&")) {
                finalUrl = newBuilder.substring(0, newBuilder.lastIndexOf("&"));
            }else{
                finalUrl = url;
            }
            reqBuilder.url(finalUrl);
        }

        return chain.proceed(reqBuilder.build());
    }

    /**
     * Joins the sorted entries as "key=value&", with null values written as empty strings, and
     * appends signKey directly after the last "&". For {a=1, b=2} and key K it hashes "a=1&b=2&K"
     * with MD5Util.getMd5L32.
     */
    private static String getSign(TreeMap<String, String> treeMap, String signKey) {
        StringBuilder signBuilder = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            signBuilder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue()).append("&");
        }

        signBuilder.append(signKey);
        return MD5Util.getMd5L32(signBuilder.toString());
    }

    private static String getSign(String method, String url, TreeMap<String, String> treeMap) {
        String unsignPath = url;
        if (unsignPath.startsWith("/")) {
            unsignPath = unsignPath.substring(1);
        }

        StringBuilder signBuilder = new StringBuilder(method);
        signBuilder.append("&").append(urlEncode(unsignPath));

        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : treeMap.entrySet()) {
            builder.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue()).append("&");
        }

        String treeMapStr = builder.toString();
        if (treeMapStr.endsWith("&")) {
            treeMapStr = treeMapStr.substring(0, treeMapStr.length() - 1);
        }
        signBuilder.append("&").append(urlEncode(treeMapStr)).append("&");
        L.e("sign before", signBuilder.toString());

        return MD5Util.getMd5L32(signBuilder.toString());
    }

    private static String urlEncode(String source) {
        try {
            return URLEncoder.encode(source, "utf-8").replace("+", "%20").replace("*", "%2A");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取统一请求头
     *
     * @return
     */
    private Map<String, String> getCommonHeaderMap() {
        // The header is added only while LoginControlInfo holds a non-empty token; before login
        // the map stays empty and no header is sent.
        Map<String, String> headerMap = new HashMap<>();

        if (!TextUtils.isEmpty(LoginControlInfo.getInstance().getToken())) {
            headerMap.put("Authorization", "Bearer " + LoginControlInfo.getInstance().getToken());
        }

        return headerMap;
    }

    /**
     * 获取公用请求参数
     *
     * @return
     */
    public static Map<String, String> getCommonInfo() {
        // A fresh TreeMap with a new millisecond "time" is built on every call, so each request
        // gets its own timestamp and therefore its own sign.
        Map<String, String> commonInfo = new TreeMap<String, String>();
        commonInfo.put("time", System.currentTimeMillis() + "");
        commonInfo.put("platform", "3");
        commonInfo.put("sdk_ver", AppInfo.getInstance().getVersionName());
        String activeCode = SpHelperUtil.getString("device_active", "");//激活参数code
        if (!TextUtils.isEmpty(activeCode)) {
            commonInfo.put("code", activeCode);//激活参数
        }
        commonInfo.put("game_id", GameInfo.getInstance().getGame_id());
        commonInfo.put("channel", GameInfo.getInstance().getChannel());
        commonInfo.put("sub_channel", GameInfo.getInstance().getSubChannel());
        commonInfo.put("imei", DeviceInfo.getInstance().getDeviceImei());
        // "imei2" is added only when it is non-empty and differs from the primary IMEI.
        if (!TextUtils.isEmpty(DeviceInfo.getInstance().getIMEI2()) && !DeviceInfo.getInstance().getDeviceImei().equals(DeviceInfo.getInstance().getIMEI2())) {
            commonInfo.put("imei2", DeviceInfo.getInstance().getIMEI2());
        }
        commonInfo.put("oaid", DeviceInfo.getInstance().getDeviceOaid());
        commonInfo.put("androidid", DeviceInfo.getInstance().getAndroidId());
        String model = DeviceInfo.getInstance().getDeviceManufacturer() + "/!/" + DeviceInfo.getInstance().getDeviceModel();
        commonInfo.put("model", model);
        commonInfo.put("network", DeviceInfo.getInstance().getDeviceNetwork());
        commonInfo.put("isp", DeviceInfo.getInstance().getDeviceIsp());
        commonInfo.put("os", DeviceInfo.getInstance().getDeviceOs());

        L.d("公共请求参数" + commonInfo.toString());
        // The debug log prints the map before nulls are replaced, so null values still appear as
        // "null" there.
        return nullToEmpty(commonInfo);
    }

    /**
     * Map的null值转换为""
     */
    public static Map<String, String> nullToEmpty(Map<String, String> map) {
        // Existing keys are only overwritten in place, which does not change the TreeMap's
        // structure, so editing while iterating keySet does not throw.
        Set<String> keys = map.keySet();
        if (keys != null && !keys.isEmpty()) {
            for (String key : keys) {
                if (map.get(key) == null) {
                    map.put(key, "");
                }
            }
        }
        return map;
    }
}
