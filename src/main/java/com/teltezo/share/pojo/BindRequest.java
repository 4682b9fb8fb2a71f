/*
 * Carries the account and password of an existing account to bind; both are set once in the
 * constructor and have no getters.
 */
package com.teltezo.share.pojo;

/**
 * 绑定已有账号的请求
 */
public class BindRequest {
    /**
     * 要绑定的账号
     */
    private String account;
    /**
     * 账号密码
     */
    private String password;

    public BindRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
