/*
 * Describes one completed share: the business type and id of the shared item, the text, image url
 * and link that were shared, and the platform it went to. There are only setters, and each field
 * stays null until its setter is called.
 */
package com.teltezo.share.pojo;

/**
 * 分享完成后上传的分享报告
 */
public class ShareReport {
    private String busi_type;
    private String busi_id;
    private String share_text;
    private String share_image_url;
    private String share_url;
    /**
     * 分享到的平台名称
     */
    private String share_platform;

    public void setBusi_type(String busi_type) {
        this.busi_type = busi_type;
    }

    public void setBusi_id(String busi_id) {
        this.busi_id = busi_id;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public void setShare_image_url(String share_image_url) {
        this.share_image_url = share_image_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }
}
