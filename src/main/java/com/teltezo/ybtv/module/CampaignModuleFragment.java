/*
 * Shows a campaign web page in a lazily built fragment whose web view is managed by a
 * WebModuleHelper. When a user is logged in, the page URL and any link on the same host get an
 * access_token parameter; links to other hosts load unchanged. The hosting activity must implement
 * ICampaignModuleFragmentListener. While the fragment is started, it hands the activity a listener
 * so that back presses reach the web view. During the same period the fragment is subscribed to
 * EventBus with sticky registration. An area change reloads the page, and an OpenPostEvent opens a
 * post screen. Pause, resume, destroy and activity results are forwarded to the helper.
 */
package com.teltezo.ybtv.module;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KScreenUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.event.OpenPostEvent;
import com.teltezo.newmediabaselibs.module.ui.WebModuleDelegate;
import com.teltezo.newmediabaselibs.module.ui.WebModuleHelper;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExURLJump;
import com.teltezo.ybtv.model.Area;

import de.greenrobot.event.EventBus;

public class CampaignModuleFragment extends LazyFragment {
    /**
     * A copy of the application's area at the last area-driven reload; it stays null until the
     * first AreaEvent.
     */
    Area mCurArea;

    public static Fragment newInstance(String url) {
        // The bundle carries the URL, which onCreateViewLazy reads back under "url", and the title
        // "活动".
        return newInstance(new CampaignModuleFragment(), WebModuleDelegate.getBundle(url, "活动", true));
    }

    ICampaignModuleFragmentListener mActivityListener;

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the activity does not implement the listener
        // interface.
        mActivityListener = (ICampaignModuleFragmentListener) activity;
        super.onAttach(activity);
    }

    private WebModuleHelper mWebModuleHelper;
    ICampaignModuleFragmentListener mCampaignModuleListener;

    /**
     * The campaign URL without a token. It is the base for reloads and for the host comparison.
     */
    String mUrl;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.module_layout_campaign);
        getWebModuleDelegate().initView(getContentView());
        // The default client is replaced so that every link goes through the host check in
        // shouldOverrideUrlLoading.
        getWebModuleDelegate().getWebDelegate().getKWebView().setWebViewClient(new UserWebViewClient(getWebModuleDelegate().getWebDelegate().getKWebView().getProgressUtils()));
        getWebModuleDelegate().getWebDelegate().getKWebView().getWebChromeClient().setContext(this);
        mUrl = getArguments().getString("url");
        getWebModuleDelegate().getWebDelegate().load(loadUrl(mUrl));

        // A touch zone 14/15 of the screen width tall: a 1080 px wide screen gives 1080 * 14 / 15
        // = 1008 px.
        bannerHeight = KScreenUtils.getScreenWidth(getActivity()) * 14 / 15;
        getWebModuleDelegate().getWebDelegate().getKWebView().getWebView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getY();
                // A touch starting within that top zone stops the parent views from intercepting
                // it, so swipes there stay with the page. Returning false still lets the WebView
                // handle the event.
                if (y < bannerHeight) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    int bannerHeight;

    private class UserWebViewClient extends KWebViewLayout.KWebViewClient {

        public UserWebViewClient(KProgressHelper progressHelper) {
            super(progressHelper);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means this client performs the load itself. The token is added only
            // for the campaign's own host.
            if (isSameHostAsCampaign(url)) {
                view.loadUrl(loadUrl(url));
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    private boolean isSameHostAsCampaign(String url) {
        if (url == null || mUrl == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String campaignHost = Uri.parse(mUrl).getHost();
        // The host match ignores case. A URL with no host gives false, so it loads without a
        // token.
        return host != null && campaignHost != null && host.equalsIgnoreCase(campaignHost);
    }

    /**
     * Returns the URL with access_token appended when a user is logged in, and unchanged
     * otherwise. The URL is logged before the token is added.
     */
    public String loadUrl(String url) {
        String r = url;

        if (Init.get().isLogin()) {
            r = KUtils.appendUrlParameter(r, "access_token", Init.get().getUser().getAccessToken());
        }

        Log.i(TAG, "url: " + url);

        return r;
    }

    public void onEventMainThread(MainActivity.AreaEvent event) {
        // Reloads only on the first event or when the area code has changed since the last reload.
        // With sticky registration, a previously posted sticky AreaEvent is delivered as soon as
        // the fragment registers.
        if (mCurArea == null || !mCurArea.getArea_code().equals(ExAPPlication.getApplication().getCurArea().getArea_code())) {
            mCurArea = ExAPPlication.getApplication().getCurArea().copy();
            getWebModuleDelegate().getWebDelegate().load(loadUrl(mUrl));
            // History is cleared one second after the reload starts, so that back does not walk
            // into pages loaded before the area change.
            getWebModuleDelegate().getWebDelegate().getKWebView().getWebView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getWebModuleDelegate().getWebDelegate().getKWebView().getWebView().clearHistory();
                }
            }, 1000);
        }
    }

    public void onEventMainThread(OpenPostEvent event) {
        // The empty response object is used only to parse the post out of the event's JSON. A
        // parse failure shows its message as a toast.
        PostListInfoResponseParameters<BaseMediaItem> listResponseParameters = new PostListInfoResponseParameters<>();
        try {
            ExURLJump.getInstance().detachedPostType(getActivity(), listResponseParameters.getPostInfo(event.getInvokeParameters().getJson()));
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getWebModuleDelegate().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onFragmentStartLazy() {
        // The listener is created once and reused. Its backPressed returns what the web view's
        // backPressed reports; its setListener does nothing.
        if (mCampaignModuleListener == null) {
            mCampaignModuleListener = new ICampaignModuleFragmentListener() {
                @Override
                public void setListener(ICampaignModuleFragmentListener campaignModuleListener) {

                }

                @Override
                public boolean backPressed() {
                    return getWebModuleDelegate().getWebDelegate().getKWebView().backPressed();
                }
            };
        }

        // The listener is handed over on every start and cleared on stop, so back presses go to
        // this fragment only while it is started.
        mActivityListener.setListener(mCampaignModuleListener);

        if (!EventBus.getDefault().isRegistered(this)) {
            // Registering sticky delivers the last sticky event of each subscribed type at once.
            EventBus.getDefault().registerSticky(this);
        }

        // Posts a tab-update event tagged "Campaign" each time the fragment becomes started.
        EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent("Campaign"));

        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        // Unregisters without a check, relying on onFragmentStartLazy having registered the
        // fragment.
        EventBus.getDefault().unregister(this);

        mActivityListener.setListener(null);

        super.onFragmentStopLazy();
    }

    @Override
    public void onDetach() {
        mActivityListener = null;
        super.onDetach();
    }

    /**
     * The activity implements setListener to receive the fragment's listener, then calls
     * backPressed on it.
     */
    public interface ICampaignModuleFragmentListener {
        void setListener(ICampaignModuleFragmentListener campaignModuleListener);

        boolean backPressed();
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
     * The helper is created on first use and shared by every call.
     */
    public final WebModuleHelper getWebModuleDelegate() {
        if (mWebModuleHelper == null) {
            mWebModuleHelper = WebModuleHelper.with();
        }

        return mWebModuleHelper;
    }
}
