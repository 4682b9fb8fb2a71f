/*
 * Read-only record of one bound third-party account: its id, platform name and nickname on that
 * platform.
 */
package com.teltezo.share.pojo;

/**
 * 已绑定的第三方账号
 */
public class ThirdParty {
    private String id;
    private String platform_name;
    private String nickname;

    public String getId() {
        return id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public String getNickname() {
        return nickname;
    }
}
