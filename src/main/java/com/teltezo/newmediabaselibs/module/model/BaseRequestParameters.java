/*
 * Holds the mod and act pair that every request parameter object carries. Subclasses fix both in
 * their constructor, as ColumnRequestParameters does with "column" and "children".
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  BaseRequestParameters.java</li>
 * <li>Description: 请求参数基类，mod（模块）和 act（行为）随其余字段一起作为请求参数发送</li>
 */
public class BaseRequestParameters {
    private String mod;
    private String act;

    public BaseRequestParameters(String mod, String act) {
        this.mod = mod;
        this.act = act;
    }

    public String getMod() {
        return mod;
    }

    public String getAct() {
        return act;
    }
}
