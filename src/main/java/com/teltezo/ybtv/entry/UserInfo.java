/*
 * Plain holder for the saved login account and for the session returned after sign-in, with
 * strings defaulting to empty.
 */
package com.teltezo.ybtv.entry;

/**
 * 用户信息：本地保存的账号，以及登录后的会话
 */
public class UserInfo {
    public boolean autologin;
    public String account = "";
    public String password = "";
    public int user_id;
    public String access_token = "";
    public String nickname = "";
    public String avatar = "";
    public String mobile = "";
    public String email = "";
}
