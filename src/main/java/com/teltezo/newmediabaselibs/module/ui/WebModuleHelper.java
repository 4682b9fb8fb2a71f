/*
 * Owns one WebDelegate built from a host's content view and forwards the host's lifecycle calls to
 * it. initView must be called before getWebDelegate returns anything but null. The pause, resume
 * and destroy forwards check for null, so a host can call them even if initView never ran. File
 * chooser results go to the static KWebViewLayout handler, not to the delegate.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Intent;
import android.view.View;

import com.teltezo.baselibs.ui.view.KWebViewLayout;

/**
 * <li>file:  WebModuleHelper.java</li>
 * <li>Description: 在 Fragment 中使用网页：initView 传入含 teltezo_view_web_view_layout 的布局，
 * 宿主的生命周期方法转给这里。加载哪个地址由宿主决定（getWebDelegate().load）</li>
 */
public class WebModuleHelper {
    private WebDelegate mWebDelegate;

    public static WebModuleHelper with() {
        return new WebModuleHelper();
    }

    public void initView(View contentView) {
        mWebDelegate = new WebDelegate(contentView);
    }

    public WebDelegate getWebDelegate() {
        return mWebDelegate;
    }

    /**
     * 把页面里文件选择的结果交回页面
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KWebViewLayout.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        // 页面的状态在停止期间保留，开始时没有要恢复的
    }

    public void onStop() {
        // 页面停止时不释放，回到页面时原样显示
    }

    public void onPause() {
        if (mWebDelegate != null) {
            mWebDelegate.onPause();
        }
    }

    public void onResume() {
        if (mWebDelegate != null) {
            mWebDelegate.onResume();
        }
    }

    public void onDestroy() {
        if (mWebDelegate != null) {
            mWebDelegate.onDestroy();
        }
    }
}
