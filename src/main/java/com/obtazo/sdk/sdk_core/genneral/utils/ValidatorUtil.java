/*
 * Validates form input for phone, ID card, login, registration, password reset and withdrawal
 * screens, and throttles repeated clicks. The check* methods test their fields in a fixed order,
 * show one toast through ToastUtil for the first rule that fails, and return false; they return
 * true only when every rule passes. Phone and ID checks rely on the regex-based is* methods.
 * isFastClick keeps a single static timestamp that all callers share.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ValidatorUtil {

    /**
     * Checks only length and character class: 15 digits, 18 digits, or 17 digits followed by a
     * digit or X/x. For example, seventeen digits plus "X" passes, and no checksum is computed.
     */
    public final static String REGEX_ID_CARD = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";//身份证

    public final static String REGEX_ID_CARD_HK = "^((\\s?[A-Za-z])|([A-Za-z]{2}))\\d{6}(([0\u22129aA])|([0-9aA]))$";//身份证  港澳台

    public final static String REGEX_ID_CARD_MACAO = "^[1|5|7][0-9]{6}([0-9Aa])$";//身份证  港澳台

    public final static String REGEX_ID_CARD_TW = "^\\d{8}|^[a-zA-Z0-9]{10}|^\\d{18}$";//身份证  港澳台

    /**
     * Requires exactly 11 characters: a leading 1, a two-digit prefix from the listed digit pairs,
     * then eight digits. For example, "13912345678" matches as 1, then 39, then 12345678.
     */
    public final static String REGEX_MOBILE = "^[1](([3][0-9])|([4][0,1,4-9])|([5][0-3,5-9])|([6][2,5,6,7])|([7][0-8])|([8][0-9])|([9][0-3,5-9]))[0-9]{8}$";//手机号


    /**
     * Starts at 0, so the first isFastClick call always sees a gap of at least 1000 ms and returns
     * true.
     */
    private static long lastClickTime;

    private static int FAST_CLICK_DELAY_TIME = 1000;  // 快速点击间隔

    /**
     * @return 当调用间隔小于FAST_CLICK_DELAY_TIME，返回false
     * <br>
     * 当调用间隔大于FAST_CLICK_DELAY_TIME，返回true
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = true;
        // With calls at 5000 ms and 5600 ms, the gap is 600, which is less than 1000, so the
        // second call returns false.
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            flag = false;
        }
        // The timestamp is updated even when the call is rejected, so taps arriving every 600 ms
        // keep returning false indefinitely.
        lastClickTime = time;
        return flag;
    }

    /**
     * 手机号验证 （使用正则表达式）
     *
     * @param mobile : 手机号
     * @return true :是手机号 false:不是手机号
     */
    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles the regex on every call and must match the whole string. A null
        // argument throws NullPointerException, which is why the check* methods test for emptiness
        // first.
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * 判断是否是身份证
     */
    public static boolean isIDCard(String iDCard) {
        return Pattern.matches(REGEX_ID_CARD, iDCard);
    }


    /**
     * 判断是否是身份证  兼容  大陆  台湾  香港  澳门
     */
    public static boolean isIDCardZH(String iDCard) {
        // Tries the mainland, Hong Kong, Macao and Taiwan patterns in that order and returns true
        // at the first match; false means none of the four matched.
        boolean matched = Pattern.matches(REGEX_ID_CARD, iDCard);
        if (matched) return matched;
        matched = Pattern.matches(REGEX_ID_CARD_HK, iDCard);
        if (matched) return matched;
        matched = Pattern.matches(REGEX_ID_CARD_MACAO, iDCard);
        if (matched) return matched;
        matched = Pattern.matches(REGEX_ID_CARD_TW, iDCard);
        return matched;
    }


    public static boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToastSafe("请输入手机号码！");
            return false;
        }
        // TextUtils.isEmpty has already excluded null and "", so the length test and isMobile are
        // safe to call here. The regex also demands 11 characters on its own.
        if (phone.length() != 11 || !ValidatorUtil.isMobile(phone)) {
            ToastUtil.showShortToastSafe("请输入正确的手机号码！");
            return false;
        }
        return true;
    }

    public static boolean checkBindingPhone(String phone, String code) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShortToastSafe("请输入手机号码！");
            return false;
        }
        if (phone.length() != 11 || !ValidatorUtil.isMobile(phone)) {
            ToastUtil.showShortToastSafe("请输入正确的手机号码！");
            return false;
        }
        // The verification code is only tested for being non-empty; its length and characters are
        // not checked.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToastSafe("请输入验证码！");
            return false;
        }
        return true;
    }


    public static boolean checkRealName(String realName, String idCard) {
        // The name is only tested for being non-empty, while the ID number must satisfy any one of
        // the four ID patterns.
        if (TextUtils.isEmpty(realName)) {
            ToastUtil.showShortToastSafe("请输入姓名！");
            return false;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtil.showShortToastSafe("请输入身份证号！");
            return false;
        }
        if (!ValidatorUtil.isIDCardZH(idCard)) {
            ToastUtil.showShortToastSafe("请输入正确的身份证号！");
            return false;
        }
        return true;
    }

    public static boolean checkResetPwd(String oldPwd, String newPwd, String confimPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.showShortToastSafe("请输入旧密码！");
            return false;
        }
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtil.showShortToastSafe("请输入新密码！");
            return false;
        }
        if (TextUtils.isEmpty(confimPwd)) {
            ToastUtil.showShortToastSafe("请输入验证密码！");
            return false;
        }
        // The emptiness checks above guarantee newPwd is non-null before equals is called. oldPwd
        // is never compared with the new password.
        if (!newPwd.equals(confimPwd)) {
            ToastUtil.showLongToast("输入的新密码不一致！");
            return false;
        }
        return true;
    }

    /**
     * This one-argument overload only checks that the account field is non-empty before the reset
     * flow continues.
     */
    public static boolean checkMobileResetPwd(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShortToastSafe("请输入用户名！");
            return false;
        }
        return true;
    }

    public static boolean checkMobileResetPwd(String code, String password, String confimPwd) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShortToastSafe("请输入验证码！");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToastSafe("请输入新密码！");
            return false;
        }
        if (TextUtils.isEmpty(confimPwd)) {
            ToastUtil.showShortToastSafe("请输入验证密码！");
            return false;
        }
        if (!password.equals(confimPwd)) {
            ToastUtil.showLongToast("输入的新密码不一致！");
            return false;
        }
        return true;
    }

    /**
     * type 1 is the phone plus SMS-code branch, which also requires the agreement box to be
     * ticked. Any other type takes the account/password branch, where isChoose is ignored.
     */
    public static boolean checkLogin(String username, String password, int type, boolean isChoose) {
        if (type == 1) {
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showShortToastSafe("请输入手机号码！");
                return false;
            }
            if (username.length() != 11 || !ValidatorUtil.isMobile(username)) {
                ToastUtil.showShortToastSafe("请输入正确的手机号码！");
                return false;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToastSafe("请输入短信验证！");
                return false;
            }
            if (!isChoose) {
                ToastUtil.showShortToast("请勾选用户注册协议！");
                return false;
            }
        } else {
            if (TextUtils.isEmpty(username)) {
                ToastUtil.showShortToastSafe("请输入登录账号！");
                return false;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showShortToastSafe("请输入登录密码！");
                return false;
            }
        }
        return true;
    }


    public static boolean checkRegister(String account, String password, boolean isChoose) {
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showShortToastSafe("请输入注册账号！");
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShortToastSafe("请输入注册密码！");
            return false;
        }
        // Accepts accounts of 6 to 9 characters: "abc12" (5) fails, "abcdef" (6) passes and a
        // 10-character account fails. A password of exactly 6 characters passes the next check.
        if (account.length() < 6 || account.length() > 9) {
            ToastUtil.showShortToastSafe("账号长度只能为6至9位！");
            return false;
        }
        if (password.length() < 6) {
            ToastUtil.showShortToastSafe("密码长度须大于6位！");
            return false;
        }
        if (!isChoose) {
            ToastUtil.showShortToast("请勾选用户注册协议！");
            return false;
        }
        return true;
    }

    public static boolean withdrawCash(String goldStr) {
        // Only emptiness is checked; the amount string is never parsed as a number.
        if (TextUtils.isEmpty(goldStr)) {
            ToastUtil.showShortToast("请选择提现金额！");
            return false;
        }
        return true;
    }


}
