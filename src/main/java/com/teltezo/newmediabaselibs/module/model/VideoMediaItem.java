/*
 * Serializable video model: the BaseMediaItem fields plus a playback file address that has a
 * getter but no setter.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  VideoMediaItem.java</li>
 * <li>Description: 视频信息模型</li>
 */
public class VideoMediaItem extends BaseMediaItem implements Serializable {
    /**
     * 播放地址
     */
    private String file;

    public String getFile() {
        return file;
    }
}
