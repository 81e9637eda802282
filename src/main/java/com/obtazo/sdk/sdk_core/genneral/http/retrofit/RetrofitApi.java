/*
 * Declares the Retrofit endpoints of the SDK backend: configuration, activation, account, phone,
 * payment, gift bag and red bag calls. Every POST is form-encoded with a FieldMap, so its body is
 * a FormBody. GETs use a QueryMap, so both kinds reach BaseRequestInterceptor's signing branches.
 * Paths are relative and resolve against the base URL chosen in RetrofitHelper.
 */
package com.obtazo.sdk.sdk_core.genneral.http.retrofit;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Each method returns an RxJava Observable<Object>; with the Gson converter, JSON objects arrive
 * as generic maps and lists rather than typed models. "red-bag/cash" is declared twice, as a GET
 * and as a POST.
 */
public interface RetrofitApi {
    //sdk初始化参数
    @FormUrlEncoded
    @POST("sdk/config")
    Observable<Object> config(@FieldMap Map<String, String> map);

    //激活上报
    @FormUrlEncoded
    @POST("device/active")
    Observable<Object> activation(@FieldMap Map<String, String> map);

    //登录
    @FormUrlEncoded
    @POST("user/login")
    Observable<Object> login(@FieldMap Map<String, String> map);

    //sdk_error错误上报
    @FormUrlEncoded
    @POST("sdk/error")
    Observable<Object> sdkError(@FieldMap Map<String, String> map);

    //sdk埋点上报
    @FormUrlEncoded
    @POST("sdk/report")
    Observable<Object> sdkReport(@FieldMap Map<String, String> map);

    //注册
    @FormUrlEncoded
    @POST("user/register")
    Observable<Object> register(@FieldMap Map<String, String> map);
    //修改密码
    @FormUrlEncoded
    @POST("user/modify-password")
    Observable<Object> modifyPassword(@FieldMap Map<String, String> map);

    //实名认证
    @FormUrlEncoded
    @POST("user/identity")
    Observable<Object> userIdentity(@FieldMap Map<String, String> map);

    //账号绑定手机
    @FormUrlEncoded
    @POST("phone/binding")
    Observable<Object> phoneBinding(@FieldMap Map<String, String> map);
    //手机号认证
    @FormUrlEncoded
    @POST("phone/auth")
    Observable<Object> phoneAuth(@FieldMap Map<String, String> map);
    //忘记密码
    @FormUrlEncoded
    @POST("phone/forget")
    Observable<Object> phoneForget(@FieldMap Map<String, String> map);

    //请求短信验证码
    @FormUrlEncoded
    @POST("phone/verify")
    Observable<Object> sendCaptcha(@FieldMap Map<String, String> map);

    //角色信息验证
    @FormUrlEncoded
    @POST("role/auth")
    Observable<Object> roleAuth(@FieldMap Map<String, String> map);
    //支付选项
    @FormUrlEncoded
    @POST("pay/option")
    Observable<Object> payOption(@FieldMap Map<String, String> map);
    //订单提交
    @FormUrlEncoded
    @POST("pay/order")
    Observable<Object> payOrder(@FieldMap Map<String, String> map);
    //支付状态查询
    @FormUrlEncoded
    @POST("pay/status")
    Observable<Object> payStatus(@FieldMap Map<String, String> map);
    //领取的礼包列表
    @FormUrlEncoded
    @POST("gift-bag/list")
    Observable<Object> giftBagList(@FieldMap Map<String, String> map);
    //领取礼包
    @FormUrlEncoded
    @POST("gift-bag/finish")
    Observable<Object> giftBagFinish(@FieldMap Map<String, String> map);

    //红包提交
    @FormUrlEncoded
    @POST("red-bag/issue")
    Observable<Object> redBagIssue(@FieldMap Map<String, String> map);

    //红包飞屏信息 get
    @GET("red-bag/display")
    Observable<Object> redBagDisplay(@QueryMap Map<String, String> map);

    //用户提现 get
    @GET("red-bag/cash")
    Observable<Object> redBagCash(@QueryMap Map<String, String> map);

    //用户提现
    @FormUrlEncoded
    @POST("red-bag/cash")
    Observable<Object> withdrawCash(@FieldMap Map<String, String> map);


}
