/*
 * Builds the request for share content: the app key, the business type, the optional business id
 * and the client type, which the constructor presets to "android".
 */
package com.teltezo.share.pojo;

/**
 * 要求分享内容数据的请求封装信息
 */
public class ShareRequest {
    /**
     * 客户端应用密钥
     */
    private String app_key;
    /**
     * 分享操作的业务类型(common 通用分享, app_detail 应用详情分享)
     */
    private String busi_type;
    /**
     * 分享操作的业务id(默认为空)
     */
    private String busi_id;
    /**
     * 客户端类型, 默认设置为使用android
     */
    private String client;

    /**
     * Only client gets a value here; app_key, busi_type and busi_id stay null until their setters
     * run, and setClient can still replace "android".
     */
    public ShareRequest() {
        this.client = "android";
    }

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public String getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(String busi_type) {
        this.busi_type = busi_type;
    }

    public String getBusi_id() {
        return busi_id;
    }

    public void setBusi_id(String busi_id) {
        this.busi_id = busi_id;
    }

    public String getClient() {
        return this.client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
