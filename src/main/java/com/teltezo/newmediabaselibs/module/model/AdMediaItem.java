/*
 * Media list entry for an ad, adding the ad page address to the BaseMediaItem fields.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  AdMediaItem.java</li>
 * <li>Description: 广告信息模型</li>
 */
public class AdMediaItem extends BaseMediaItem implements Serializable {
    /**
     * 广告页地址
     */
    private String ad_url;

    public AdMediaItem() {
    }

    /**
     * Sets only ad_url; every inherited field keeps its default.
     */
    public AdMediaItem(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getAd_url() {
        return ad_url;
    }
}
