/*
 * Request parameters that pass the required mod and act values straight to BaseRequestParameters.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  RegAreaRequestParmaeter.java</li>
 * <li>Description: 该类定义了请求的参数及参数类型</li>
 */

public class RegAreaRequestParmaeter extends BaseRequestParameters{

    // 必要参数
    public RegAreaRequestParmaeter(String mod, String act) {
        super(mod, act);
    }
}
