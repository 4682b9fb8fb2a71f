/*
 * Serializable portal media entry in which every String field defaults to empty. post_type names
 * the kind of item, and media_type separates video from audio.
 */
package com.teltezo.ybtv.entry;

import java.io.Serializable;

/**
 * 门户返回的一条媒体信息（文章、音视频、图集、链接...）
 */
public class MediaItem implements Serializable {
    public int id;
    /**
     * 所属节目/栏目 id，广告请求使用
     */
    public int pid;
    public String title = "";
    /**
     * 详情页地址
     */
    public String url = "";
    /**
     * 音视频文件地址
     */
    public String url_media = "";
    public String url_thumb = "";
    /**
     * 链接、广告的跳转地址
     */
    public String url_link = "";
    /**
     * 1：视频，2：音频
     */
    public int media_type;
    /**
     * article、audio、video、images、ad、link、survey、emergency
     */
    public String post_type = "";
    public int scan_count;
}
