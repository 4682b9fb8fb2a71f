package com.teltezo.ybtv.model;

/**
 * 门户接口的返回。error_code 为 0 表示成功；err_msg 是错误标题，errmsg 是错误详情。
 * 上传文件时带回 mid、host、thumbnail；分页接口带回 page_total；其余数据放在 data 中
 */
public class GytvPortalRsp {
    public int error_code;
    public String err_msg = "";
    public String errmsg = "";
    /**
     * 上传文件得到的媒体 id
     */
    public int mid;
    public String host = "";
    public String thumbnail = "";
    public int page_total;
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
