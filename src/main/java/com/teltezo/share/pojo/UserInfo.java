/*
 * Holds the user data obtained after third-party authorisation: uid, nickname, avatar and sex,
 * each with a getter and a setter. Its fields match the user fields of LoginParams, except that
 * the nickname field is named nickName here.
 */
package com.teltezo.share.pojo;

/**
 * 第三方平台授权后取得的用户信息
 */
public class UserInfo {
    private String uid;
    private String nickName;
    private String headimg;
    private String sex;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
