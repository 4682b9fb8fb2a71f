package com.teltezo.network.callback;

/**
 * 网络请求回调
 */
public interface HttpCallBack {
    // 请求成功回调函数
    void onSuccess(Class resultClass, Object resutlObj);
    // 请求失败回调函数
    void onError(Class resultClass, Throwable throwable);
}
