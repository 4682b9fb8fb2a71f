/*
 * Persisted OrmLite row for one launch-screen advert, holding an identifier, the image address and
 * the address opened on tap, read and written through plain getters and setters.
 */
package com.teltezo.ybtv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 启动广告页的一张广告
 */
@DatabaseTable(tableName = "ex_advertising")
public class ExAdvertising implements Serializable {
    /**
     * Local primary key that OrmLite fills on insert; it has no accessor here, and advertising_id
     * is the separate identifier column.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField
    private String advertising_id;
    /**
     * 广告图片地址
     */
    @DatabaseField
    private String content;
    /**
     * 点击后打开的地址
     */
    @DatabaseField
    private String ad_url;

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }
}
