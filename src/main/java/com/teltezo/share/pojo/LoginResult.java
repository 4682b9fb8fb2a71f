/*
 * Holds a third-party login reply: an int error code, unlike the string code in BaseResult, plus
 * the error message, the access token, and a flag that is "1" on the first login with that
 * third-party account.
 */
package com.teltezo.share.pojo;

/**
 * 第三方登录结果, err_code 为 0 表示成功
 */
public class LoginResult {
    /**
     * 错误代码
     */
    private int err_code;
    /**
     * 错误信息
     */
    private String err_msg;
    /**
     * 登录凭证
     */
    private String access_token;
    /**
     * 是否第一次用此第三方账号登录, "1" 是
     */
    private String first_login_by_third_party;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getFirst_login_by_third_party() {
        return first_login_by_third_party;
    }
}
