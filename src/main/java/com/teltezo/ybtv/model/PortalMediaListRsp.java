/*
 * Plain Gson target whose field names match the JSON keys; when the server leaves out a field, its
 * default of 0, an empty string or an empty list stays in place.
 */
package com.teltezo.ybtv.model;

import com.teltezo.ybtv.entry.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 门户媒体接口的返回：媒体列表一页，或版本检查、关于我们。error 为 0 表示成功
 */
public class PortalMediaListRsp {
    public int error;
    public String errmsg = "";
    public int page_count;
    public List<MediaItem> items = new ArrayList<MediaItem>();
    /**
     * 服务器上最新版本的版本号
     */
    public int build_number;
    public String about_url = "";
}
