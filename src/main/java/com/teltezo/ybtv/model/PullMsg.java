/*
 * Serializable pair of the post id and post type that a push message points to, so it can be put
 * into an Intent or Bundle extra.
 */
package com.teltezo.ybtv.model;

import java.io.Serializable;

/**
 * 推送消息指向的内容：post id 和 post 类型
 */
public class PullMsg implements Serializable {
    private int id;
    private String type;

    public PullMsg(int id, String type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
