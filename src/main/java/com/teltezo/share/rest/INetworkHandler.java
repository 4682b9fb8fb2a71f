package com.teltezo.share.rest;

/**
 * 网络请求操作的实现接口
 */
public interface INetworkHandler {

    /**
     * 提交网络请求并获取回复数据
     * @param url 要请求的url
     * @param postData 需要提交上去的数据
     * @return 处理的回复数据
     */
    String netData(String url, Object postData, String method);
}
