/*
 * Hosts a web page inside an activity. The static getBundle packs the url, title, auth flag and id
 * into a Bundle, and onCreate reads them back from the Intent extras, inflates the web layout,
 * sets the toolbar title and passes the content view to the inherited initView, which builds the
 * WebDelegate. loadData records whether the user is logged in and loads the url, adding the access
 * token when the page needs the user's identity. onStart compares that recorded login state with
 * the current one and reloads when it changed. onCreate must run before loadData, because
 * getWebDelegate returns null until initView has run.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;

/**
 * <li>file:  WebModuleDelegate.java</li>
 * <li>Description: 网页模块页面（布局 teltezo_mm_layout_web_module：toolbar、网页、评论框）。
 * 参数由 {@link #getBundle(String, String, boolean, int)} 放入 Intent；isAuth 为 true 的页面，
 * 登录后加载时带上 access_token</li>
 */
public class WebModuleDelegate extends WebModuleHelper {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_IS_AUTH = "isAuth";
    public static final String KEY_ID = "id";

    private String mUrl;
    private boolean mIsAuth;
    /**
     * -1 means there is no content id; it stays -1 when the extras carry no id, through the
     * default passed to getInt in onCreate.
     */
    private int mId = -1;
    private View mComment;
    /**
     * 页面加载时是否已登录，登录状态变了回到页面时重新加载
     */
    private boolean mLoadedWithLogin;

    public static WebModuleDelegate with() {
        return new WebModuleDelegate();
    }

    /**
     * id 为 -1
     */
    public static Bundle getBundle(String url, String title, boolean isAuth) {
        // Uses id -1, the same value onCreate falls back to when the extra is missing.
        return getBundle(url, title, isAuth, -1);
    }

    /**
     * @param url    网页地址
     * @param title  标题
     * @param isAuth 是否需要用户身份（登录后地址带 access_token）
     * @param id     内容编号，-1 为没有
     */
    public static Bundle getBundle(String url, String title, boolean isAuth, int id) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_TITLE, title);
        bundle.putBoolean(KEY_IS_AUTH, isAuth);
        bundle.putInt(KEY_ID, id);
        return bundle;
    }

    /**
     * 设置布局和 toolbar，读取 Intent 中的参数
     */
    public void onCreate(Bundle savedInstanceState, KBaseActivity activity) {
        // getExtras returns null when the Intent has no extras; with the empty Bundle, the reads
        // below give null, false and -1 instead of failing.
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        mUrl = bundle.getString(KEY_URL);
        mIsAuth = bundle.getBoolean(KEY_IS_AUTH);
        mId = bundle.getInt(KEY_ID, -1);

        activity.setContentView(R.layout.teltezo_mm_layout_web_module);
        activity.initToolBar();
        activity.setMTitle(bundle.getString(KEY_TITLE));
        // Must come after setContentView, so that the content view already holds the web layout
        // the WebDelegate is built from.
        initView(activity.findViewById(android.R.id.content));
        mComment = activity.findViewById(R.id.teltezo_mm_comment_box);
    }

    public void loadData(Activity activity) {
        // Recorded before loading so that onStart can tell whether the login state changed since
        // this load: a page loaded while logged out records false, and after the user logs in
        // onStart sees true and reloads with the token.
        mLoadedWithLogin = Init.get().isLogin();
        getWebDelegate().load(mIsAuth ? NetworkClient.get().addAccessToken(mUrl) : mUrl);
    }

    /**
     * 页面要求登录、登录后回到页面时，带上 access_token 重新加载
     */
    @Override
    public void onStart() {
        super.onStart();
        // The delegate null check skips the reload when initView has not yet created the
        // WebDelegate.
        if (mIsAuth && getWebDelegate() != null && mLoadedWithLogin != Init.get().isLogin()) {
            // loadData does not use its activity argument, so null is enough here.
            loadData(null);
        }
    }

    /**
     * 网页能后退时后退，否则关闭页面
     */
    public void onBackPressed(final Activity activity) {
        // The activity is finished only from the callback's onSuccess; whether back navigation
        // stays inside the page is left to the WebDelegate.
        getWebDelegate().onBackPressed(new KCallback.EmptyKCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                activity.finish();
            }
        });
    }

    /**
     * 显示评论框
     */
    public void commentVisible(Activity activity) {
        // Shows the box found in onCreate; the activity argument is not used.
        KUIUtils.viewVisible(mComment);
    }

    /**
     * 评论框，点击后由宿主打开评论页面
     */
    public View getComment() {
        return mComment;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getId() {
        return mId;
    }
}
