/*
 * Shows an ad page in a web view through WebDelegate. It loads the ad_url of the AdMediaItem
 * passed by start directly; when that is empty it fetches the post by id with getPostInfo2 and
 * loads the returned ad's address, closing itself with a toast or an error message if none is
 * found. Lifecycle and back-key events are forwarded to WebDelegate so the page can pause, resume,
 * navigate back and be released.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;

/**
 * <li>file:  AdPostInfoModuleActivity.java</li>
 * <li>Description: 广告页：Intent 中的 "ad"（AdMediaItem）有 ad_url 时直接打开；
 * 只有 post_id 时（推送）先取广告内容再打开。返回键先在网页中后退</li>
 */
public class AdPostInfoModuleActivity extends KBaseActivity {
    private WebDelegate mWebDelegate;

    public static void start(Context context, AdMediaItem mediaItem) {
        Intent intent = new Intent(context, AdPostInfoModuleActivity.class);
        // Stored as Serializable under the key "ad", which onCreate reads back, so the two must
        // stay in step.
        intent.putExtra("ad", mediaItem);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teltezo_mm_layout_web_module);
        initToolBar();
        setMTitle(getString(R.string.teltezo_mm_ad_title));
        // The delegate is created before any load so both branches below and the lifecycle methods
        // can use it.
        mWebDelegate = new WebDelegate(findViewById(android.R.id.content));

        AdMediaItem mediaItem = (AdMediaItem) getIntent().getSerializableExtra("ad");
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getAd_url())) {
            mWebDelegate.load(mediaItem.getAd_url());
        } else if (mediaItem != null) {
            // Only the post id is used for the fetch; passing this Activity binds the callback so
            // it is dropped once the page is destroyed.
            NetworkClient.get().getPostInfo2(Init.get().getUrl(), this, new Query(mediaItem.getPost_id()), new KCallback.EmptyKCallback<BaseMediaItem>() {
                @Override
                public void onSuccess(BaseMediaItem item) {
                    // The reply is accepted only if its post_type produced an AdMediaItem with an
                    // address; any other type ends the page with a toast.
                    if (item instanceof AdMediaItem && !TextUtils.isEmpty(((AdMediaItem) item).getAd_url())) {
                        mWebDelegate.load(((AdMediaItem) item).getAd_url());
                    } else {
                        KUIUtils.showToast(getActivity(), "广告不存在！");
                        finish();
                    }
                }

                @Override
                public void onError(KSystemException e) {
                    // Request and format errors are shown through ResponseUtils and also close the
                    // page, as there is nothing to load.
                    ResponseUtils.onError(getActivity(), TAG, e);
                    finish();
                }
            });
        }
    }

    public WebDelegate getWebDelegate() {
        return mWebDelegate;
    }

    @Override
    protected void back() {
        // The toolbar back action takes the same path as the back key, so it also steps back in
        // the web history first.
        onBackPressed();
    }

    /**
     * 网页能后退时后退，否则关闭
     */
    @Override
    public void onBackPressed() {
        // The activity closes only when WebDelegate calls onSuccess on this callback.
        getWebDelegate().onBackPressed(new KCallback.EmptyKCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to KWebViewLayout's static handler before the base class sees them.
        KWebViewLayout.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebDelegate.onResume();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the base class, and below it is destroyed before the base
        // class, the reverse of onResume where the base class runs first.
        mWebDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mWebDelegate.onDestroy();
        super.onDestroy();
    }
}
