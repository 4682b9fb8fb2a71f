/*
 * Carries the Html5InvokeParameters from a web page's request to show the comment entry, set once
 * in the constructor and read through its getter.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;

/**
 * <li>file:  ShowCommentEvent.java</li>
 * <li>Description: 网页请求显示评论入口</li>
 */
public class ShowCommentEvent {
    private Html5InvokeParameters invokeParameters;

    public ShowCommentEvent(Html5InvokeParameters invokeParameters) {
        this.invokeParameters = invokeParameters;
    }

    public Html5InvokeParameters getInvokeParameters() {
        return invokeParameters;
    }
}
