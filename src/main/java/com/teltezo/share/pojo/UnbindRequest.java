/*
 * Carries the id of the bound third-party account to unbind.
 */
package com.teltezo.share.pojo;

/**
 * 解除绑定的请求
 */
public class UnbindRequest {
    /**
     * 要解绑的第三方账号id
     */
    private String id;

    public UnbindRequest(String id) {
        this.id = id;
    }
}
