/*
 * Shows an article in a web view. onCreate builds the web layout through WebModuleHelper, then
 * either loads the "item_url" extra directly or asks the server for the article and loads the url
 * it returns. load adds the access token, and for a positive article id it reports a view, enables
 * the share button and shows the comment box, which opens the comment page. The activity forwards
 * file chooser results, pause, resume and destroy to the helper, and back presses to its web
 * delegate.
 */
package com.teltezo.ybtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.PostInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.WebModuleHelper;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExCommnetActivity;
import com.teltezo.ybtv.model.PullMsg;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.view.share.ExShareUtil;

/**
 * 图文详情：在网页中显示文章页。地址为 Intent 的 "item_url"；没有地址时按 "item_id"
 * 或推送消息 "Pull_Msg"（PullMsg）向服务器取文章，再显示它的页面。有文章 id 时上报一次浏览，
 * 并显示分享按钮和评论框
 */
public class ImageArticleModelActivity extends BaseActivity {
    private WebModuleHelper mWebModuleHelper = WebModuleHelper.with();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teltezo_mm_layout_web_module);
        initToolBar();
        setMTitle("详情");
        // Must follow setContentView, since the WebDelegate is built from the content view and
        // load depends on it.
        mWebModuleHelper.initView(findViewById(android.R.id.content));

        String url = getIntent().getStringExtra("item_url");
        if (!TextUtils.isEmpty(url)) {
            // A direct url takes priority. The id then comes from "item_id" and defaults to 0,
            // which load treats as no article.
            load(url, getIntent().getIntExtra("item_id", 0));
            return;
        }
        PullMsg msg = (PullMsg) getIntent().getSerializableExtra("Pull_Msg");
        // A push message takes precedence over "item_id"; both its id and its type go into the
        // query.
        Query query = msg != null ? new Query(msg.getId(), msg.getType()) : new Query(getIntent().getIntExtra("item_id", 0));
        NetworkClient.get().getPostInfo("http://www.tvstation.example/api/", this, query,
                new KCallback.EmptyKCallback<PostInfoResponseParameters>() {
                    @Override
                    public void onSuccess(PostInfoResponseParameters post) {
                        // The post id from the server decides whether share and comments appear.
                        load(post.getUrl(), post.getPost_id());
                    }

                    @Override
                    public void onError(KSystemException e) {
                        ResponseUtils.onError(getActivity(), TAG, e);
                    }
                });
    }

    private void load(String url, final int id) {
        mWebModuleHelper.getWebDelegate().load(NetworkClient.get().addAccessToken(url));
        // An id of 0 or below, such as the default 0, loads the page only, with no view report,
        // share button or comment box.
        if (id <= 0) {
            return;
        }
        NetworkClient.get().scanCommitReportPost("http://www.tvstation.example/api/", id);
        // id is final so that the share and comment click handlers can capture it.
        getToolBarUtils().setShare(this, new KCallback.EmptyKCallback<View>() {
            @Override
            public void onSuccess(View view) {
                ExShareUtil shareUtil = new ExShareUtil(getActivity());
                shareUtil.setSharePragam("post", id);
                shareUtil.ShareShow();
            }
        });
        KUIUtils.viewVisible(getToolbarShare());
        View comment = findViewById(R.id.teltezo_mm_comment_box);
        KUIUtils.viewVisible(comment);
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExCommnetActivity.start(getActivity(), String.valueOf(id), "post");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity is finished only from the callback's onSuccess; going back inside the page
        // is left to the web delegate.
        mWebModuleHelper.getWebDelegate().onBackPressed(new KCallback.EmptyKCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebModuleHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        mWebModuleHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebModuleHelper.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mWebModuleHelper.onDestroy();
        super.onDestroy();
    }
}
