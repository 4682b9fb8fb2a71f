/*
 * Serializable description of one live channel: its id, name, kind, logo, stream address and
 * current programme title, all read-only here.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  ChannelInfo.java</li>
 * <li>Description: 直播频道信息</li>
 */
public class ChannelInfo implements Serializable {
    /**
     * No field has an initializer or setter, so any value never filled is null, or 0 for id.
     */
    private int id;
    private String name;
    /**
     * tv：电视，radio：广播
     */
    private String type;
    private String logo;
    /**
     * 直播地址
     */
    private String live_hls;
    /**
     * 正在播出的节目
     */
    private String onPlayTitle;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public String getLive_hls() {
        return live_hls;
    }

    public String getOnPlayTitle() {
        return onPlayTitle;
    }
}
