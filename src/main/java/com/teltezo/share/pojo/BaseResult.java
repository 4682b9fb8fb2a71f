/*
 * Holds the error code and message parsed from a server reply; the code is a string, which
 * AccountBindActivity compares with "0".
 */
package com.teltezo.share.pojo;

/**
 * 服务器返回结果的基本信息, err_code 为 "0" 表示成功
 */
public class BaseResult {
    /**
     * 错误代码
     */
    private String err_code;
    /**
     * 错误信息
     */
    private String err_msg;

    public String getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }
}
