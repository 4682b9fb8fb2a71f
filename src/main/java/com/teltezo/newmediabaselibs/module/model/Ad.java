/*
 * Serializable holder for one ad's material address and click-through address, read through
 * getters only; nothing in this class sets them.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  Ad.java</li>
 * <li>Description: 广告（启动、片头、暂停、片尾）</li>
 */
public class Ad implements Serializable {
    /**
     * 广告素材地址（图片或视频）
     */
    private String content;
    /**
     * 点击后打开的地址
     */
    private String ad_url;

    public String getContent() {
        return content;
    }

    public String getAd_url() {
        return ad_url;
    }
}
