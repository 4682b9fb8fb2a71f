/*
 * Serializable user holder whose id and name can only be written; both default to empty strings.
 */
package com.teltezo.ybtv.bean;

import java.io.Serializable;

/**
 * 应用内的用户
 */
public class ExUser implements Serializable {
    private String user_id = "";
    private String user_name = "";

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
