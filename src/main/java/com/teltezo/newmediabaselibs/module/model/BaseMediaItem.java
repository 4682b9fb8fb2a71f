/*
 * Serializable data shared by every media entry type, with subclasses adding their own fields.
 * Every field has a getter, but only post_id, pid, post_type and title have setters. The other
 * fields are therefore filled without any setter.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  BaseMediaItem.java</li>
 * <li>Description: 媒体信息基础模型，字段名与接口返回的 JSON 一致</li>
 */
public class BaseMediaItem implements Serializable {
    private int post_id;
    /**
     * 所属栏目 id
     */
    private int pid;
    /**
     * 类型，见 {@link MediaItemType}
     */
    private String post_type;
    /**
     * title and thumb feed MediaListAdapter's plain row, where thumb is loaded as an image
     * address.
     */
    private String title;
    private String thumb;
    private String url;
    /**
     * MediaListAdapter's plain rows show this number unformatted through String.valueOf.
     */
    private int scan_count;
    /**
     * 发布时间，毫秒
     */
    private long ptime;
    private String duration_fmt;
    private String project_type;

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getPost_type() {
        return post_type;
    }

    public void setPost_type(String post_type) {
        this.post_type = post_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUrl() {
        return url;
    }

    public int getScan_count() {
        return scan_count;
    }

    public long getPtime() {
        return ptime;
    }

    public String getDuration_fmt() {
        return duration_fmt;
    }

    public String getProject_type() {
        return project_type;
    }
}
