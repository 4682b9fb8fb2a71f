/*
 * One picture in a gallery: its thumbnail address, full file address and description, read through
 * getters only.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  Image.java</li>
 * <li>Description: 图集中的一张图片</li>
 */
public class Image implements Serializable {
    private String thumbnail;
    private String file;
    private String desc;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getFile() {
        return file;
    }

    public String getDesc() {
        return desc;
    }
}
