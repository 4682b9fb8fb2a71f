/*
 * Carries the Html5InvokeParameters from a web page's request to show the like button, set once in
 * the constructor and read through its getter.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;

/**
 * <li>file:  ShowLikeEvent.java</li>
 * <li>Description: 网页请求显示点赞按钮</li>
 */
public class ShowLikeEvent {
    private Html5InvokeParameters invokeParameters;

    public ShowLikeEvent(Html5InvokeParameters invokeParameters) {
        this.invokeParameters = invokeParameters;
    }

    public Html5InvokeParameters getInvokeParameters() {
        return invokeParameters;
    }
}
