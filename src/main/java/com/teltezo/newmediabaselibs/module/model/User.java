/*
 * Keeps the current user's login details in memory and mirrors them into a private
 * SharedPreferences file, so a later process can restore them. The three setLoginUserInfo
 * overloads store credentials after login, store the profile name and avatar, or reload everything
 * from preferences. clearLoginUserInfo ends the session but keeps account and password. The
 * auto-login flag is stored and reloaded through its own pair of methods and is not touched by the
 * others.
 */
package com.teltezo.newmediabaselibs.module.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <li>file:  User.java</li>
 * <li>Description: 当前用户，登录信息和自动登录标志保存在 SharedPreferences 中</li>
 */
public class User {
    private static final String PREFERENCES_NAME = "teltezo_mm_user";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_AUTO_LOGIN = "auto_login";

    private String account;
    private String password;
    /**
     * Starts as an empty string rather than null, and both the reload and the logout paths restore
     * that empty value, so readers get an empty string when no token is stored.
     */
    private String accessToken = "";
    private String name;
    private String avatar;
    private boolean login;
    private boolean autoLogin;

    /**
     * Every read and write goes to the same private preferences file, so values saved through one
     * User instance are visible to any other after a reload.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 登录成功后保存账号、密码和 access_token，并置为已登录
     */
    public User setLoginUserInfo(Context context, String account, String password, String accessToken) {
        this.account = account;
        this.password = password;
        this.accessToken = accessToken;
        this.login = true;
        // commit writes synchronously and blocks until the data is stored; the fields above are
        // already updated whatever the write returns.
        preferences(context).edit()
                .putString(KEY_ACCOUNT, account)
                .putString(KEY_PASSWORD, password)
                .putString(KEY_ACCESS_TOKEN, accessToken)
                .putBoolean(KEY_LOGIN, true)
                .commit();
        return this;
    }

    /**
     * 保存昵称和头像
     */
    public User setLoginUserInfo(Context context, String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
        // Does not change the login flag, so it can be called before or after the credential
        // overload.
        preferences(context).edit()
                .putString(KEY_NAME, name)
                .putString(KEY_AVATAR, avatar)
                .commit();
        return this;
    }

    /**
     * 读取保存的登录信息
     */
    public User setLoginUserInfo(Context context) {
        // Keys that were never saved give null, except the token which falls back to an empty
        // string and the login flag which falls back to false; autoLogin is not read here and
        // needs setAutoLogin(Context).
        SharedPreferences sp = preferences(context);
        account = sp.getString(KEY_ACCOUNT, null);
        password = sp.getString(KEY_PASSWORD, null);
        accessToken = sp.getString(KEY_ACCESS_TOKEN, "");
        name = sp.getString(KEY_NAME, null);
        avatar = sp.getString(KEY_AVATAR, null);
        login = sp.getBoolean(KEY_LOGIN, false);
        return this;
    }

    /**
     * 退出登录：清除 access_token、昵称和头像，账号和密码保留以便再次登录时填入
     */
    public User clearLoginUserInfo(Context context) {
        accessToken = "";
        name = null;
        avatar = null;
        login = false;
        // Removing the keys rather than writing empty values lets a later reload apply the same
        // defaults as when nothing was ever saved.
        preferences(context).edit()
                .remove(KEY_ACCESS_TOKEN)
                .remove(KEY_NAME)
                .remove(KEY_AVATAR)
                .putBoolean(KEY_LOGIN, false)
                .commit();
        return this;
    }

    /**
     * 保存是否自动登录
     */
    public User setAutoLogin(Context context, boolean autoLogin) {
        this.autoLogin = autoLogin;
        preferences(context).edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).commit();
        return this;
    }

    /**
     * 读取保存的自动登录标志
     */
    public User setAutoLogin(Context context) {
        // Defaults to false when the flag was never saved.
        autoLogin = preferences(context).getBoolean(KEY_AUTO_LOGIN, false);
        return this;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getName() {
        return name;
    }

    /**
     * Unlike the profile overload of setLoginUserInfo, this and setAvatar change only memory, so
     * the value is replaced on the next reload unless saved through that overload.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }
}
