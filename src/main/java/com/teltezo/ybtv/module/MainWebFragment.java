/*
 * Shows a web page inside a fragment and keeps it tied to the app's current area by appending the
 * area code and an access token to the URLs it loads. Arguments from newInstance set three flags,
 * read in onCreateViewLazy: whether the chrome client uses the parent fragment as context, whether
 * clicked links are posted as media items instead of loaded in place, and whether this is a main
 * tab that reloads on start and on area changes. Lifecycle calls go to one lazily created
 * WebModuleHelper, and EventBus events open posts requested by the page.
 */
package com.teltezo.ybtv.module;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.WebView;

import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.LinkMediaItem;
import com.teltezo.newmediabaselibs.module.model.MediaItemType;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.event.MediaItemEvent;
import com.teltezo.newmediabaselibs.module.model.event.OpenPostEvent;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.WebModuleDelegate;
import com.teltezo.newmediabaselibs.module.ui.WebModuleHelper;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExURLJump;

import de.greenrobot.event.EventBus;

public class MainWebFragment extends LazyFragment {
    String mUrl;
    private boolean shouldOverrideUrl = false;
    private boolean parentFragment = true;
    private boolean isMainTab = false;

    private WebModuleHelper mWebModuleHelper;

    /**
     * This overload stores no "overrideUrl" argument, so getBoolean reads false and clicked links
     * load in place.
     */
    public static Fragment newInstance(String url, boolean parentFragment, boolean isMainTab) {
        Bundle bundle = WebModuleDelegate.getBundle(url,"", true);
        bundle.putBoolean("ParentFragment", parentFragment);
        bundle.putBoolean("IsMainTab", isMainTab);
        return newInstance(new MainWebFragment(),bundle);
    }

    public static Fragment newInstance(String url, boolean parentFragment, boolean shouldOverrideUrl, boolean isMainTab) {
        Bundle bundle = WebModuleDelegate.getBundle(url,"", true);
        bundle.putBoolean("ParentFragment", parentFragment);
        bundle.putBoolean("overrideUrl", shouldOverrideUrl);
        bundle.putBoolean("IsMainTab", isMainTab);
        return newInstance(new MainWebFragment(),bundle);
    }

    /**
     * Defaults for tab pages: parent-fragment context on, not a main tab, and links loaded in
     * place.
     */
    public static Fragment newInstance(String url) {
        return newInstance(url,true,false);
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_campaign);

        getWebModuleDelegate().initView(getContentView());
        // Replaces the web view client so that link clicks go through UserWebViewClient below.
        getWebModuleDelegate().getWebDelegate().getKWebView().setWebViewClient(new UserWebViewClient(getWebModuleDelegate().getWebDelegate().getKWebView().getProgressUtils()));
        isMainTab = getArguments().getBoolean("IsMainTab");
        parentFragment = getArguments().getBoolean("ParentFragment");
        shouldOverrideUrl = getArguments().getBoolean("overrideUrl");
        if(parentFragment)
            getWebModuleDelegate().getWebDelegate().getKWebView().getWebChromeClient().setContext(getParentFragment());
        mUrl = getArguments().getString("url");
        // First load of the page; main-tab fragments load it again on every start.
        getWebModuleDelegate().getWebDelegate().load(loadUrl(mUrl));
    }

    /**
     * Builds the URL that is actually loaded: the access token is added first, then area_code. The
     * logged copy gets only area_code, so the token stays out of the log.
     */
    public String loadUrl(String url){
        // logged without the access token
        String logUrl = KUtils.appendUrlParameter(url, "area_code", ExAPPlication.getApplication().getCurArea().getArea_code());
        url = NetworkClient.get().addAccessToken(url);
        url = KUtils.appendUrlParameter(url, "area_code", ExAPPlication.getApplication().getCurArea().getArea_code());
        Log.i(TAG, "url: " + logUrl);
        return url;
    }

    public void onEventMainThread(MainActivity.AreaEvent event) {
        // Only main-tab pages reload for a new area; other pages keep the URL they were loaded
        // with.
        if(isMainTab)
            getWebModuleDelegate().getWebDelegate().load(loadUrl(mUrl));
    }

    public void onEventMainThread(OpenPostEvent openPostEvent) {
        PostListInfoResponseParameters<BaseMediaItem> postParameters = new PostListInfoResponseParameters<BaseMediaItem>();
        try {
            // Parses the post from the JSON in the event's invoke parameters and opens it by its
            // post type; a parse failure is logged and its message toasted instead.
            BaseMediaItem baseMediaItem = postParameters.getPostInfo(openPostEvent.getInvokeParameters().getJson());
            ExURLJump.getInstance().detachedPostType(getActivity(),baseMediaItem);

        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    @Override
    protected void onFragmentStartLazy() {
        getWebModuleDelegate().onStart();
        // Guards against a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Main tabs announce the "Find" pager and reload on each start, so the page uses the
        // current area and token.
        if(isMainTab){
            EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent("Find"));
            getWebModuleDelegate().getWebDelegate().load(loadUrl(mUrl));
        }
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        getWebModuleDelegate().onStop();
        EventBus.getDefault().unregister(this);
        super.onFragmentStopLazy();
    }

    @Override
    protected void onPauseLazy() {
        getWebModuleDelegate().onPause();
        super.onPauseLazy();
    }

    @Override
    protected void onResumeLazy() {
        getWebModuleDelegate().onResume();
        super.onResumeLazy();
    }

    @Override
    protected void onDestroyViewLazy() {
        getWebModuleDelegate().onDestroy();
        super.onDestroyViewLazy();
    }

    /**
     * The helper is created on first use and kept for the fragment's life, so every lifecycle
     * method works on the same instance.
     */
    public final WebModuleHelper getWebModuleDelegate() {
        if(mWebModuleHelper == null)
            mWebModuleHelper = WebModuleHelper.with();
        return mWebModuleHelper;
    }

    private class UserWebViewClient extends KWebViewLayout.KWebViewClient {
        public UserWebViewClient(KProgressHelper progressUtils) {
            super(progressUtils);
        }

        /**
         * Links on the same host as mUrl, compared ignoring case, get the token and area_code
         * through loadUrl; links to other hosts and null URLs pass through unchanged.
         */
        private String navigationUrl(String url) {
            if (url == null || mUrl == null)
                return url;
            String host = Uri.parse(url).getHost();
            String baseHost = Uri.parse(mUrl).getHost();
            if (host != null && host.equalsIgnoreCase(baseHost))
                return loadUrl(url);
            return url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true in both branches means this client handles every navigation: it
            // either loads the rewritten URL itself or posts a link media item for other code to
            // open.
            if (!shouldOverrideUrl)
                view.loadUrl(navigationUrl(url));
            else {
                LinkMediaItem mediaItem = new LinkMediaItem();
                mediaItem.setPost_type(MediaItemType.LINK.getType());
                mediaItem.setLink_url(navigationUrl(url));
                mediaItem.setTitle("城市新闻频道");
                EventBus.getDefault().post(new MediaItemEvent(mediaItem));
            }
            return true;
        }
    }
}
