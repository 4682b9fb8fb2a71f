/*
 * Persisted OrmLite row for a live TV or radio channel, built from a server-side ChannelInfo.
 * ExChannelDao writes these rows and finds them either by chnid together with type, or by the live
 * address.
 */
package com.teltezo.ybtv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;

import java.io.Serializable;

/**
 * 直播频道（电视或电台），打开过的频道保存在本地
 */
@DatabaseTable(tableName = "ex_channel")
public class ExChannel implements Serializable {
    /**
     * Local generated key, with no getter here.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * 服务器上的频道 id
     */
    @DatabaseField(index = true)
    private int chnid;
    @DatabaseField
    private String name;
    /**
     * tv：电视，radio：广播
     */
    @DatabaseField
    private String type;
    @DatabaseField
    private String logo;
    /**
     * 直播地址
     */
    @DatabaseField
    private String live_hls;
    /**
     * 正在播出的节目
     */
    @DatabaseField
    private String onPlayTitle;

    public ExChannel() {
    }

    /**
     * Copies every field from the server model, while _id stays 0 until OrmLite assigns it on
     * insert.
     */
    public ExChannel(ChannelInfo info) {
        this.chnid = info.getId();
        this.name = info.getName();
        this.type = info.getType();
        this.logo = info.getLogo();
        this.live_hls = info.getLive_hls();
        this.onPlayTitle = info.getOnPlayTitle();
    }

    /**
     * 频道 id
     */
    public int getId() {
        // Returns the server channel id, not the local _id key.
        return chnid;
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
