package com.teltezo.share.pojo;

/**
 * url 上附加的请求参数: 模块, 行为, 协议版本和 access_token
 */
public class URLExtra extends UrlRequest {
    /**
     * 登录凭证, 为空时不附加
     */
    private String access_token;

    public URLExtra(String mod, String act) {
        super(mod);
        this.act = act;
    }

    public void setAccessToken(String accessToken) {
        this.access_token = accessToken;
    }
}
