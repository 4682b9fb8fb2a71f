/*
 * Serializable media item model that adds one link address to the fields inherited from
 * BaseMediaItem, with a plain getter and setter.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  LinkMediaItem.java</li>
 * <li>Description: 链接信息模型</li>
 */
public class LinkMediaItem extends BaseMediaItem implements Serializable {
    private String link_url;

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }
}
