/*
 * Process-wide store for the current account: getInstance lazily creates one object that login
 * code fills through the setters and reads later, and clearAll returns it to the state of a new
 * instance. Values that Gson parses from a reply sit on a separate object and reach this one only
 * through the setters.
 */
package com.obtazo.sdk.sdk_core.module.inner.info;

/**
 * Holder for the logged-in account. Gson maps the login/register reply's data keys onto these
 * fields by name; pwd is only set locally.
 */
public class LoginControlInfo {
    private static LoginControlInfo loginControlInfo;
    private String token;
    private String username;
    private String pwd;
    private boolean identity;
    private boolean bind_phone;
    private String enter_url;

    /**
     * Returns the one instance created here. An object that Gson builds from JSON is a separate
     * instance.
     */
    public static LoginControlInfo getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check, under the
        // class lock, stops a thread that waited here from replacing an instance just created.
        if (loginControlInfo == null) {
            synchronized (LoginControlInfo.class) {
                if (loginControlInfo == null) {
                    loginControlInfo = new LoginControlInfo();
                }
            }
        }
        return loginControlInfo;
    }

    /**
     * Resets every field, as after a logout.
     */
    public void clearAll() {
        token = null;
        username = null;
        pwd = null;
        // false matches the field defaults, so after clearAll the object looks freshly created.
        identity = false;
        bind_phone = false;
        enter_url = null;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isIdentity() {
        return identity;
    }

    public void setIdentity(boolean identity) {
        this.identity = identity;
    }

    public boolean isBind_phone() {
        return bind_phone;
    }

    public void setBind_phone(boolean bind_phone) {
        this.bind_phone = bind_phone;
    }

    public String getEnter_url() {
        return enter_url;
    }

    public void setEnter_url(String enter_url) {
        this.enter_url = enter_url;
    }
}
