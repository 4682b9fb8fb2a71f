/*
 * Holds two login flags as "1" or "0" strings and exposes them as booleans, converting in each
 * direction through the getters and setters.
 */
package com.teltezo.share.pojo;

/**
 * 用户登录状态检测结果信息负载
 */
public class LoginStateCheckResult extends BaseResult {
    /**
     * 是否第三方登录 1 是第三方登录，0 用户自己账号登录
     */
    private String user_login_by_third_party;
    /**
     * 是否绑定第三方 1 是已绑定第三方，0 未绑定第三方
     */
    private String user_bind_third_party;

    /**
     * 判断用户是否用第三方登录
     * @return 用户是否用第三方登录
     */
    public boolean isUser_login_by_third_party() {
        // Any value other than "1", such as "0", reads as false; if the field was never set it is
        // null, and this call throws NullPointerException.
        return user_login_by_third_party.equals("1");
    }

    public void setUser_login_by_third_party(boolean bThird) {
        this.user_login_by_third_party = bThird ? "1" : "0";
    }

    /**
     * 判断用户有没有绑定第三方账号
     * @return 用户有没有绑定第三方账号
     */
    public boolean isUser_bind_third_party() {
        return user_bind_third_party.equals("1");
    }

    public void setUser_bind_third_party(boolean bBind) {
        this.user_bind_third_party = bBind ? "1" : "0";
    }


}
