/*
 * Audio media entry: the BaseMediaItem fields plus a play address, which has a getter and no
 * setter.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  AudioMediaItem.java</li>
 * <li>Description: 音频信息模型</li>
 */
public class AudioMediaItem extends BaseMediaItem implements Serializable {
    /**
     * 播放地址
     */
    private String file;

    public String getFile() {
        return file;
    }
}
