/*
 * Carries the Html5InvokeParameters from a web page's request to show the share button, set once
 * in the constructor and read through its getter.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;

/**
 * <li>file:  ShowShareEvent.java</li>
 * <li>Description: 网页请求显示分享按钮</li>
 */
public class ShowShareEvent {
    private Html5InvokeParameters invokeParameters;

    public ShowShareEvent(Html5InvokeParameters invokeParameters) {
        this.invokeParameters = invokeParameters;
    }

    public Html5InvokeParameters getInvokeParameters() {
        return invokeParameters;
    }
}
