package com.teltezo.newmediabaselibs.module.model.event;

/**
 * <li>file:  ShowLoginEvent.java</li>
 * <li>Description: 网页请求用户登录</li>
 */
public class ShowLoginEvent {
}
