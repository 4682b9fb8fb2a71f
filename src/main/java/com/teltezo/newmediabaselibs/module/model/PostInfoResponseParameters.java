/*
 * Post detail result: the fields inherited from BaseMediaItem plus the audio or video playback
 * address, read-only once Gson fills it.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  PostInfoResponseParameters.java</li>
 * <li>Description: 文章详情的返回结果</li>
 */
public class PostInfoResponseParameters extends BaseMediaItem implements Serializable {
    /**
     * 音视频播放地址
     */
    private String file;

    public String getFile() {
        return file;
    }
}
