/*
 * Parameters a web page passes to the client: a type, an id as text, and article JSON.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  Html5InvokeParameters.java</li>
 * <li>Description: 网页调用客户端时传入的参数</li>
 */
public class Html5InvokeParameters {
    private String type;
    private String id;
    /**
     * 文章信息的 JSON 文本
     */
    private String json;

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * id 不是数字时抛出 NumberFormatException
     */
    public int getIntId() {
        // "12" gives 12, while null or "12a" also throw NumberFormatException.
        return Integer.parseInt(id);
    }

    public String getJson() {
        return json;
    }
}
