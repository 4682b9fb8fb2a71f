/*
 * Serializable description of one home-page tab: its module type, title, code, content, default
 * and deletable flags, an optional column, and an area code kept by the client.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  HomeItem.java</li>
 * <li>Description: 首页 Tab 项</li>
 */
public class HomeItem implements Serializable {
    /**
     * 模块类型，见 {@link OperationType}
     */
    private String module_type;
    private String title;
    private String code;
    /**
     * 栏目 code 或链接地址，随 module_type 而定
     */
    private String content;
    /**
     * 1：默认显示的 Tab
     */
    private int isDefault;
    /**
     * 0：可以删除的 Tab
     */
    private int notDelete;
    /**
     * 客户端记录的所属区域，服务器不返回
     */
    private String areaCode;
    /**
     * 栏目类型的项随带的栏目信息
     */
    private Column column;

    public String getModule_type() {
        return module_type;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * A tab whose value was never set reads 0 and so counts as deletable.
     */
    public int getNotDelete() {
        return notDelete;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * The only setter, because the area is recorded on the client rather than received.
     */
    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public Column getColumn() {
        return column;
    }
}
