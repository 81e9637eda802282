/*
 * Collects shared constants in groups: codes for the round floating window's states, real-name
 * reporting cases, login methods, forgot-password and account-center menu items, customer service
 * channels and verification types, plus the names of config files, a META-INF entry and two key
 * strings. Most of the int and String groups are public static but not final. They are therefore
 * not compile-time constants and can't be used as switch case labels. Only the login types,
 * verification types, key and file-name constants are final.
 */
package com.obtazo.sdk.sdk_core.module.constant;

/**
 * 描述 : 静态全局变量
 */

public class W43Constant {
    /**
     * 圆形浮窗状态
     */
    public static int ROUND_GIFT_BAG = 1;
    public static int ROUND_SERVICE = 2;
    public static int ROUND_SHARE = 3;
    public static int ROUND_RED_PACKET = 4;
    /**
     * ROUND_ACC takes 0, while the other four states use 1 to 4.
     */
    public static int ROUND_ACC = 0;


    public static int REALNAME_ACCOUNT = 3;// 账户实名
    public static int REALNAME_REGISTER = 1; // 上传注册
    public static int REALNAME_LOGIN = 2; // 上传登陆

    public static int REALNAME_PAY = 4; // 上传支付


    /**
     * The CP case takes 0, the upload cases use 1, 2 and 4, and the account case uses 3.
     */
    public static int REALNAME_CP = 0; // cp实名
    /**
     * 登陆方式
     */
    public static final int LOGIN_TYPE_FAST = 0;
    public static final int LOGIN_TYPE_PHONE = 1;
    public static final int LOGIN_TYPE_ACC = 2;
    public static final int LOGIN_TYPE_REGISTR = 3;


    /**
     * 忘记密码左侧item标识
     */
    public static String FORGOT_PASSWORD = "password";
    public static String FORGOT_USERNANE = "username";

    /**
     * 账户中心左侧item标识
     */
    public static int ACCOUNT_ACCOUNT = 0;
    /**
     * The values don't follow declaration order: account is 0, password 1, phone binding 2 and
     * real name 3.
     */
    public static int ACCOUNT_REAL_NAME = 3;
    public static int ACCOUNT_PHONE_BINDING = 2;
    public static int ACCOUNT_PWD = 1;

    /**
     * 客服列表标识
     */
    public static int SERVICE_QQ = 1;
    public static int SERVICE_PHONE = 2;
    public static int SERVICE_WECHAT = 3;
    public static int SERVICE_SCREENS = 4;
    public static int SERVICE_TIPS = 5;

    /**
     * Online service takes 0, and the other channels use 1 to 5.
     */
    public static int SERVICE_ONLINE = 0;

    /**
     * 验证类型
     */
    public static final String VERIFY_AUTH = "auth";
    public static final String VERIFY_FORGET = "forget";
    public static final String VERIFY_BINDING = "binding";


    /**
     * 签名密钥
     */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    public static final String DEVELOPER_CONFIG = "w43_developer_config.properties";
    public static final String PLUGIN_CONFIG = "w43_plugin_config.xml";
    public static final String META_INF_GD = "META-INF/W43_GD";//保存默认渠道包
    public static final String APPLICATION_PROXY_NAME = "W43_APPLICATION_PROXY_NAME";
    public static final String APP_AD_PROXY = "W43_APP_AD_PROXY";

}
