/*
 * Parameters for listing a column's children: the fixed module and action, plus the parent's id
 * and code.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  ColumnRequestParameters.java</li>
 * <li>Description: 子栏目列表的请求参数</li>
 */
public class ColumnRequestParameters extends BaseRequestParameters {
    /**
     * 父栏目 id
     */
    private int id;
    /**
     * 父栏目 code
     */
    private String code;

    public ColumnRequestParameters(int id, String code) {
        // Every instance gets mod "column" and act "children".
        super("column", "children");
        this.id = id;
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}
