/*
 * Collects the third-party user's platform, platform uid, nickname, avatar and sex, plus a flag
 * marking the login as third-party. The class has only setters, and nothing in it reads the fields
 * back.
 */
package com.teltezo.share.pojo;

/**
 * 第三方登录时提交的用户信息
 */
public class LoginParams {
    private String platform;
    private String plat_uid;
    private String nickname;
    private String headimg;
    private String sex;
    /**
     * 是否第三方登录, "1" 是
     */
    private String is_third_party;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlat_uid(String plat_uid) {
        this.plat_uid = plat_uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIs_third_party(String is_third_party) {
        this.is_third_party = is_third_party;
    }
}
