/*
 * Wraps a KWebViewLayout and exposes a JavaScript bridge to its pages. The constructor registers a
 * PageBridge under the name "teltezo", and each bridge call becomes an EventBus event posted on
 * the main thread. The host forwards back presses and pause, resume and destroy here so the
 * WebView follows its lifecycle.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;
import com.teltezo.newmediabaselibs.module.model.event.OpenPostEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowCommentEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowLikeEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowLoginEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowShareEvent;

import de.greenrobot.event.EventBus;

/**
 * <li>file:  WebDelegate.java</li>
 * <li>Description: 网页（布局 teltezo_view_web_view_layout）的加载、返回和页面桥。
 * 页面通过 window.teltezo 调用客户端（见 {@link PageBridge}），调用以 EventBus 事件发出</li>
 */
public class WebDelegate {
    /**
     * 页面里 JavaScript 访问客户端用的对象名
     */
    public static final String JS_INTERFACE_NAME = "teltezo";

    private final KWebViewLayout mKWebView;

    /**
     * @param view 含有 teltezo_view_web_view_layout 的布局
     */
    public WebDelegate(View view) {
        mKWebView = new KWebViewLayout(view);
        // Registered before any load, so the bridge object is present from the first page.
        mKWebView.getWebView().addJavascriptInterface(new PageBridge(), JS_INTERFACE_NAME);
    }

    public KWebViewLayout getKWebView() {
        return mKWebView;
    }

    public void load(String url) {
        mKWebView.getWebView().loadUrl(url);
    }

    /**
     * 网页能后退时后退一页；没有可后退的页面时回调 onSuccess，由调用者关闭页面
     */
    public void onBackPressed(KCallback<Void> callback) {
        // The callback runs only when backPressed returns true.
        if (mKWebView.backPressed()) {
            callback.onSuccess(null);
        }
    }

    public void onPause() {
        mKWebView.getWebView().onPause();
    }

    public void onResume() {
        mKWebView.getWebView().onResume();
    }

    public void onDestroy() {
        WebView webView = mKWebView.getWebView();
        // The WebView is detached from its parent before destroy; the delegate must not be used
        // after this.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * 页面桥：页面里以 window.teltezo.showShare('post', '12') 这样调用。
     * 调用在 WebView 的 JavaBridge 线程到达，事件转到主线程发出，接收者可直接操作界面
     */
    public static class PageBridge {
        private final Gson gson = new Gson();
        /**
         * Bound to the main Looper, so events move from the JavaBridge thread to the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        /**
         * 打开一篇文章
         *
         * @param json 文章信息的 JSON 文本（与文章列表中的一项相同）
         */
        @JavascriptInterface
        public void openPost(String json) {
            // Only the JSON text is set here; type and id stay null.
            post(new OpenPostEvent(parameters(null, null, json)));
        }

        /**
         * 显示分享按钮，分享 type 类型、编号为 id 的内容
         */
        @JavascriptInterface
        public void showShare(String type, String id) {
            post(new ShowShareEvent(parameters(type, id, null)));
        }

        /**
         * 显示点赞按钮
         */
        @JavascriptInterface
        public void showLike(String type, String id) {
            post(new ShowLikeEvent(parameters(type, id, null)));
        }

        /**
         * 显示评论框
         */
        @JavascriptInterface
        public void showComment(String type, String id) {
            post(new ShowCommentEvent(parameters(type, id, null)));
        }

        /**
         * 请求用户登录
         */
        @JavascriptInterface
        public void showLogin() {
            post(new ShowLoginEvent());
        }

        private Html5InvokeParameters parameters(String type, String id, String json) {
            JsonObject object = new JsonObject();
            // addProperty with a null value stores JsonNull, which Gson reads back as a null
            // field, so unused arguments end up null.
            object.addProperty("type", type);
            object.addProperty("id", id);
            object.addProperty("json", json);
            // Converting through a JsonObject lets Gson fill any fields of Html5InvokeParameters
            // named type, id and json. For example, showShare("post", "12") gives type "post", id
            // "12" and json null.
            return gson.fromJson(object, Html5InvokeParameters.class);
        }

        private void post(final Object event) {
            // Events are queued on the main thread's message queue, so several bridge calls reach
            // subscribers in call order.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
