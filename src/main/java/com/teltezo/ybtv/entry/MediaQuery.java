package com.teltezo.ybtv.entry;

/**
 * 媒体列表查询条件；page_index 是最近一次取到的页码，0 表示还没有取过
 */
public class MediaQuery {
    public String keyword = "";
    /**
     * 栏目 code
     */
    public String code = "";
    public String type = "";
    public int page_index;
}
