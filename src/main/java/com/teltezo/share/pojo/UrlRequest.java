/*
 * Holds the module, method and protocol version of a URL request, with the method preset to empty
 * and the version to "2.0".
 */
package com.teltezo.share.pojo;

public class UrlRequest {
    /**
     * 请求方法
     */
    public String act;
    /**
     * 协议版本
     */
    public String version;
    /**
     * 请求模块
     */
    public String mod;

    public UrlRequest(String mod) {
        this.act = "";
        this.version = "2.0";
        this.mod = mod;
    }
}
