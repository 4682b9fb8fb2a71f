/*
 * Gson target for user-service replies; its strings default to empty, so a key left out of the
 * reply reads as "" rather than null.
 */
package com.teltezo.ybtv.model;

/**
 * 用户接口的返回：登录、取用户信息、修改用户信息。error_code 为 0 表示成功
 */
public class YoyoUserRsp {
    public int error_code;
    public String err_msg = "";
    public String access_token = "";
    public String nickname = "";
    public String avatar = "";
}
