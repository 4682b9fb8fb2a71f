/*
 * Request parameters for the live channel list, with mod and act fixed to nettv and channels.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  NettvRequestParameters.java</li>
 * <li>Description: 直播频道列表的请求参数</li>
 */
public class NettvRequestParameters extends BaseRequestParameters {

    public NettvRequestParameters() {
        super("nettv", "channels");
    }
}
