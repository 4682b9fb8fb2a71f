/*
 * Holds the list of third-party account entries returned for a user, in addition to the fields
 * inherited from BaseResult.
 */
package com.teltezo.share.pojo;

import java.util.ArrayList;

/**
 * 用户的分享账户详情结果封装
 */
public class AccountInfoResult extends BaseResult {
    // 用户详情
    private ArrayList<ThirdParty> third_party;

    public ArrayList<ThirdParty> getThird_party() {
        return third_party;
    }

    public void setThird_party(ArrayList<ThirdParty> third_party) {
        this.third_party = third_party;
    }
}
