/*
 * Carries the new login state as a single flag set at construction, for listeners of login
 * changes.
 */
package com.teltezo.newmediabaselibs.module.model.event;

/**
 * <li>file:  LoginEvent.java</li>
 * <li>Description: 登录状态改变</li>
 */
public class LoginEvent {
    private boolean login;

    public LoginEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }
}
