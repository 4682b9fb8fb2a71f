package com.teltezo.baselibs.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.core.KProgressHelper;

/**
 * WebView 加上顶部进度条（布局 teltezo_view_web_view_layout，可 include 到页面布局中）。
 * 页面里的文件选择（input type=file）由 KWebChromeClient 打开系统选择器，宿主的 onActivityResult
 * 需调用 KWebViewLayout.onActivityResult 把结果交回页面。
 * <p>
 * This holds the layout's views instead of being a View itself: View already has an instance
 * onActivityResult(int, int, Intent), so a View subclass could not declare the static one.
 */
public class KWebViewLayout
{
    /**
     * Request code of the file chooser. It fits in 16 bits so a support Fragment may start it.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x0ABC;

    /**
     * The page waiting for a chosen file. Only one chooser is open at a time.
     */
    private static ValueCallback<Uri[]> filePathCallback;

    private WebView webView;

    private KProgressHelper progressHelper;

    private KWebChromeClient webChromeClient;

    /**
     * @param view a view that holds teltezo_view_web_view_layout (or is it)
     */
    public KWebViewLayout(View view)
    {
        webView = (WebView) view.findViewById(R.id.teltezo_web_view_layout_web_view);
        progressHelper = new KProgressHelper(view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webChromeClient = new KWebChromeClient(view.getContext(), progressHelper);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new KWebViewClient(progressHelper));
    }

    public WebView getWebView()
    {
        return webView;
    }

    public KProgressHelper getProgressUtils()
    {
        return progressHelper;
    }

    public void setWebViewClient(WebViewClient client)
    {
        webView.setWebViewClient(client);
    }

    public KWebChromeClient getWebChromeClient()
    {
        return webChromeClient;
    }

    /**
     * Goes one page back in the WebView if it can.
     *
     * @return true when there was no page to go back to, so the caller handles the back key
     */
    public boolean backPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
            return false;
        }
        return true;
    }

    /**
     * Hands the file chosen for the page back to it. Results with another request code are
     * ignored; a cancelled chooser gives the page no file.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null)
            return;
        ValueCallback<Uri[]> callback = filePathCallback;
        filePathCallback = null;
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
    }

    /**
     * 显示加载进度，页面开始时显示进度条，结束时隐藏
     */
    public static class KWebViewClient extends WebViewClient
    {
        private KProgressHelper progressHelper;

        public KWebViewClient(KProgressHelper progressHelper)
        {
            this.progressHelper = progressHelper;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            if (progressHelper != null)
                progressHelper.VISIBLE();
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            if (progressHelper != null)
                progressHelper.GONE();
        }
    }

    /**
     * 进度条更新和文件选择
     */
    public static class KWebChromeClient extends WebChromeClient
    {
        private final Context context;

        private final KProgressHelper progressHelper;

        private Fragment fragment;

        public KWebChromeClient(Context context, KProgressHelper progressHelper)
        {
            this.context = context;
            this.progressHelper = progressHelper;
        }

        /**
         * The file chooser is started from this fragment, so the result arrives in its
         * onActivityResult. Without one (or with null) it is started from the activity.
         */
        public void setContext(Fragment fragment)
        {
            this.fragment = fragment;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            if (progressHelper.getProgressBar() != null)
                progressHelper.getProgressBar().setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                         FileChooserParams fileChooserParams)
        {
            // A chooser still open for an earlier request gets an empty answer.
            if (filePathCallback != null)
                filePathCallback.onReceiveValue(null);
            filePathCallback = null;
            if (fragment == null && !(context instanceof Activity))
                return false;

            Intent intent = fileChooserParams.createIntent();
            filePathCallback = callback;
            try
            {
                if (fragment != null)
                    fragment.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                else
                    ((Activity) context).startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
            }
            catch (ActivityNotFoundException e)
            {
                filePathCallback = null;
                callback.onReceiveValue(null);
            }
            return true;
        }
    }
}
