/*
 * Serializable column record. The three-argument constructor fills id, code and name, and only
 * tpl_key can change afterwards.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  Column.java</li>
 * <li>Description: 栏目信息</li>
 */
public class Column implements Serializable {
    private int id;
    private String code;
    private String name;
    /**
     * 栏目模板，决定打开哪种页面
     */
    private String tpl_key;
    private String keyword;
    private String logo;

    public Column() {
    }

    /**
     * keyword, logo and tpl_key stay null after this constructor.
     */
    public Column(int id, String code, String name) {
        this.id = id;
        this.code = code;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getTpl_key() {
        return tpl_key;
    }

    /**
     * The only setter, so other code can set the template of an otherwise read-only column.
     */
    public void setTpl_key(String tpl_key) {
        this.tpl_key = tpl_key;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLogo() {
        return logo;
    }
}
