/*
 * Wraps one private shared preferences file behind static typed getters and setters, plus JSON
 * helpers for objects and for a saved-account list. initSharePreference must run before anything
 * else; until then every typed put is dropped with a log line and every get returns the caller's
 * default, or null for objects. Objects are stored as Gson JSON strings. The account history is a
 * JSON array string under SPConstantKey.HISTORY_ACCOUNT that each account method reads, edits and
 * writes back whole.
 */
package com.obtazo.sdk.sdk_core.genneral.utils.sp;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obtazo.sdk.sdk_core.genneral.utils.log.L;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpHelperUtil {
    /**
     * Null until initSharePreference runs. The typed accessors check it first and fall back to
     * logging and the default.
     */
    private static SharedPreferences preferences;

    private static final String fileName = "W43_pref";

    private SpHelperUtil() {
    }

    public static void initSharePreference(Application context) {
        // MODE_PRIVATE keeps the file readable by this app only. Calling again with the same file
        // name just replaces the reference.
        preferences = context.getSharedPreferences(fileName, context.MODE_PRIVATE);
    }

    public static void putLong(String key, long values) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, values);
        // commit writes synchronously before returning, and the other typed setters follow the
        // same pattern.
        edit.commit();
    }

    public static long getLong(String key, long defVlues) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return defVlues;
        }
        return preferences.getLong(key, defVlues);
    }

    public static void putInt(String key, int values) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(key, values);
        edit.commit();
    }

    public static long getInt(String key, int defvalues) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return defvalues;
        }
        return preferences.getInt(key, defvalues);
    }

    public static void putString(String key, String values) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, values);
        edit.commit();
    }

    public static String getString(String key, String defVlues) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return defVlues;
        }
        return preferences.getString(key, defVlues);
    }

    public static void putBoolean(String key, boolean values) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return;
        }
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, values);
        edit.commit();
    }

    public static boolean getBoolean(String key, boolean defVlues) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return defVlues;
        }

        return preferences.getBoolean(key, defVlues);
    }

    public static <T> T getObjectData(String key, Class<T> tclass) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return null;
        }
        // An empty key falls back to the class name, matching saveObjectData's fallback to the
        // saved object's class, so both sides meet when they are given no key and the same class.
        if (TextUtils.isEmpty(key)) key = tclass.getName();
        String jsonString = preferences.getString(key, "");
        T o = null;
        // A missing key reads back as the empty default, which skips parsing and returns null.
        // Malformed JSON is logged and also yields null.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                o = new Gson().fromJson(jsonString, tclass);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return o;
    }

    public static void saveObjectData(String key, Serializable values) {
        saveObjectData(key, values, true);
    }

    /**
     * With isCommit true the write is synchronous through commit; with false, apply returns at
     * once and writes in the background. A Gson failure is logged and leaves the stored value
     * unchanged.
     */
    public static void saveObjectData(String key, Serializable values, boolean isCommit) {
        if (preferences == null) {
            L.d("SharedPref uninitialized ");
            return;
        }
        if (TextUtils.isEmpty(key)) key = values.getClass().getName();
        try {
            if (isCommit) {
                preferences.edit().putString(key, new Gson().toJson(values)).commit();
            } else {
                preferences.edit().putString(key, new Gson().toJson(values)).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Null or empty keys are ignored.
     */
    public static void remove(String key) {
        if (!TextUtils.isEmpty(key))
            preferences.edit().remove(key).commit();
    }


    /**
     * @desc 获取保存的账号与密码
     */
    public static JSONArray obtainAcctPwd() {
        // Starts empty, so a missing key or unparsable text gives an empty array rather than null,
        // and callers use length() without a null check.
        JSONArray mJsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(getString(SPConstantKey.HISTORY_ACCOUNT, ""))) {
                mJsonArray = new JSONArray(getString(SPConstantKey.HISTORY_ACCOUNT, ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mJsonArray;
    }

    /**
     * <h1>保存账号与密码, 移除原有同名账号(沿用其注册标识), 然后新增到开头; 只有它保留快速登录标识</h1>
     */
    public static void saveAcctPwd(String account, String password, boolean nativeRegister) {
        // Clears this account's quick-login flag first; the rewrite below sets the flag again on
        // the new front entry.
        cleanQuikLogin(account);
        try {
            JSONArray mJsonArray = obtainAcctPwd();
            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    if (mJsonObject.optString("account").equals(account)) {
                        // A matching stored entry keeps its own native_register value, which
                        // overrides the argument.
                        nativeRegister = mJsonObject.optBoolean("native_register");
                        // The entry is dropped by reaching JSONArray's private list named values
                        // through reflection. If no such field exists, the exception lands in the
                        // catch below and nothing is saved.
                        Field prv = JSONArray.class.getDeclaredField("values");
                        prv.setAccessible(true);
                        List<Object> list = (List<Object>) prv.get(mJsonArray);
                        list.remove(i);
                    }
                }
            }

            // The new entry always carries quik_login true and goes first. Example: with [a, b]
            // stored, saving b gives [b with quik true, a with quik false].
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", account);
            jsonObject.put("password", password);
            jsonObject.put("native_register", nativeRegister);
            jsonObject.put("quik_login", true);

            // JSONArray.put(value) appends, so the kept entries are copied after the new one into
            // a fresh array to put it at index 0.
            JSONArray oldJsonArray = new JSONArray(mJsonArray.toString());
            JSONArray newJsonArray = new JSONArray();
            newJsonArray.put(jsonObject);
            for (int i = 0; i < oldJsonArray.length(); i++) {
                // put returns the same JSONObject, so each older entry is added with its flag
                // cleared. That leaves exactly one quick-login account.
                newJsonArray.put(oldJsonArray.getJSONObject(i).put("quik_login", false));

            }
            putString(SPConstantKey.HISTORY_ACCOUNT, newJsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param account
     * @desc 清除指定账号的快速登录
     */
    public static void cleanQuikLogin(String account) {
        try {
            // Writes the whole list back even when no entry matches. With nothing stored, it saves
            // an empty array.
            JSONArray mJsonArray = obtainAcctPwd();
            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                    if (mJsonObject.optString("account").equals(account)) {
                        mJsonObject.put("quik_login", false);
                    }
                }
            }
            putString(SPConstantKey.HISTORY_ACCOUNT, mJsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param account
     * @desc 移除保存的账号与密码 根据账号名称字段
     */
    public static void removeAcctPwd(String account) {
        try {
            JSONArray mJsonArray = obtainAcctPwd();
            // When nothing is stored, nothing is written back.
            if (mJsonArray.length() == 0) return;


            for (int i = 0; i < mJsonArray.length(); i++) {

                JSONObject mJsonObject = mJsonArray.getJSONObject(i);
                if (mJsonObject.optString("account").equals(account)) {
                    // Drops the match through the same reflective access as saveAcctPwd; a missing
                    // field is caught and the list is not saved.
                    Field prv = JSONArray.class.getDeclaredField("values");
                    prv.setAccessible(true);
                    List<Object> list = (List<Object>) prv.get(mJsonArray);
                    list.remove(i);
                }
            }


            putString(SPConstantKey.HISTORY_ACCOUNT, mJsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
