/*
 * Request parameters for a column's post list, with mod and act fixed to post and list, paging
 * defaults of page 1 with 10 items, and fluent setters for the column code and page size.
 * NetworkClient turns its fields into form parameters through Gson, so field names are the keys
 * sent.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  PostListRequestParameters.java</li>
 * <li>Description: 栏目文章列表的请求参数，按栏目 id 或栏目 code 查询</li>
 */
public class PostListRequestParameters extends BaseRequestParameters {
    private int column_id;
    private String column_code;
    private int page_index = 1;
    private int page_size = 10;

    public PostListRequestParameters() {
        super("post", "list");
    }

    /**
     * column_id stays 0 when the no-argument constructor is used.
     */
    public PostListRequestParameters(int column_id) {
        this();
        this.column_id = column_id;
    }

    public int getColumn_id() {
        return column_id;
    }

    public String getColumn_code() {
        return column_code;
    }

    public PostListRequestParameters setColumn_code(String column_code) {
        this.column_code = column_code;
        return this;
    }

    public int getPage_index() {
        return page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public PostListRequestParameters setPage_size(int page_size) {
        this.page_size = page_size;
        return this;
    }
}
