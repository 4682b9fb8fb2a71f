/*
 * Holds the parameters of one list or column request together with paging state. Instances start
 * at page index 0 with a page size of 10 and orderBy "priority". The callers advance or reset the
 * page index themselves, and they record the loading and all-loaded flags on the same object.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  Query.java</li>
 * <li>Description: 请求类</li>
 */
public class Query {
    /**
     * Stored as a string even when it is built from an int, so getIntId parses it back on every
     * call.
     */
    private String id;
    private String type;
    private String code;
    private String keyword;
    private int pageIndex = 0;
    private int pageSize = 10;

    /**
     * 配合接口使用，排列顺序
     */
    private String orderBy = "priority";

    private String flag;

    private String arg1;

    private int arg2;


    private boolean loading;
    private boolean loadedAllItems;

    public Query() {

    }

    public Query(String id) {
        this.id = id;
    }

    public Query(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public Query(int id) {
        this.id = String.valueOf(id);
    }

    public Query(int id, int pageIndex) {
        this.id = String.valueOf(id);
        this.pageIndex = pageIndex;
    }

    public Query(int id, String type) {
        this.id = String.valueOf(id);
        this.type = type;
    }

    /**
     * Only id, type, arg1, code, flag and keyword are carried over. The copy starts again at page
     * index 0, size 10, orderBy "priority", arg2 0, and both flags false.
     */
    public Query copy() {
        Query query = new Query(id, type);
        query.setArg1(arg1);
        query.setCode(code);
        query.setFlag(flag);
        query.setKeyword(keyword);
        return query;
    }


    public String getId() {
        return id;
    }

    public int getIntId() {
        // Integer.parseInt throws NumberFormatException when id is null or is not a decimal
        // integer, for example an id set through setId("abc").
        return Integer.parseInt(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntId(int id) {
        this.id = String.valueOf(id);
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns this so that calls can be chained, unlike the other setters, which return void.
     */
    public Query setCode(String code) {
        this.code = code;
        return this;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * This and the other deprecated page_index and page_size accessors read and write the same
     * pageIndex and pageSize fields as the camel-case accessors.
     */
    @Deprecated
    public int getPage_index() {
        return pageIndex;
    }

    @Deprecated
    public void setPage_index(int page_index) {
        this.pageIndex = page_index;
    }

    @Deprecated
    public int getPage_size() {
        return pageSize;
    }

    @Deprecated
    public void setPage_size(int page_size) {
        this.pageSize = page_size;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getArg1() {
        return arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public boolean isLoading() {
        return loading;
    }

    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public synchronized boolean isLoadedAllItems() {
        return loadedAllItems;
    }

    public void setLoadedAllItems(boolean loadedAllItems) {
        this.loadedAllItems = loadedAllItems;
    }

    public int getArg2() {
        return arg2;
    }

    public void setArg2(int arg2) {
        this.arg2 = arg2;
    }
}
