/*
 * Carries the Html5InvokeParameters from a web page's request to open a post, set once in the
 * constructor and read back through its getter.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;

/**
 * <li>file:  OpenPostEvent.java</li>
 * <li>Description: 网页请求打开一篇文章</li>
 */
public class OpenPostEvent {
    private Html5InvokeParameters invokeParameters;

    public OpenPostEvent(Html5InvokeParameters invokeParameters) {
        this.invokeParameters = invokeParameters;
    }

    public Html5InvokeParameters getInvokeParameters() {
        return invokeParameters;
    }
}
