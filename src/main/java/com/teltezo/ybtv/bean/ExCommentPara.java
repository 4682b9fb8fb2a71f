/*
 * Plain serializable pair naming what a comment is attached to. Both fields start as empty strings
 * rather than null, so the getters return "" until they are set.
 */
package com.teltezo.ybtv.bean;

import java.io.Serializable;

/**
 * 评论的对象：业务类型（如 post）和业务 id
 */
public class ExCommentPara implements Serializable {
    private String busi_type = "";
    private String busi_id = "";

    public String getBusi_type() {
        return busi_type;
    }

    public void setBusi_type(String busi_type) {
        this.busi_type = busi_type;
    }

    public String getBusi_id() {
        return busi_id;
    }

    public void setBusi_id(String busi_id) {
        this.busi_id = busi_id;
    }
}
