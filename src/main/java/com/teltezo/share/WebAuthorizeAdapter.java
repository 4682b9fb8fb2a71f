/*
 * Hides the ShareSDK logo on the authorization page once it is created.
 */
package com.teltezo.share;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class WebAuthorizeAdapter extends AuthorizeAdapter {
    @Override
    public void onCreate() {
        super.onCreate();
        //隐藏ShareSDK Logo的方法
        hideShareSDKLogo();
    }
}
