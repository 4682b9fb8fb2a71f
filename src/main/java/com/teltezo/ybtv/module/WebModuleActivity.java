/*
 * Shows a web page through a WebModuleDelegate and forwards each lifecycle callback to it. The
 * page turns on native toolbar actions through EventBus events. While the activity is started, it
 * handles open-post, share, like, comment and login events; each event either wires a toolbar or
 * comment button or opens another screen. Sharing uses a business type and id held in fields,
 * which start as "post" and -1 and can be replaced by the page. All the static start overloads end
 * in one method that rejects an empty url.
 */
package com.teltezo.ybtv.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.teltezo.baselibs.ui.view.KToggleImageButton;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.Html5InvokeParameters;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.event.OpenPostEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowCommentEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowLikeEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowLoginEvent;
import com.teltezo.newmediabaselibs.module.model.event.ShowShareEvent;
import com.teltezo.newmediabaselibs.module.ui.WebModuleDelegate;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.UserLoginActivity;
import com.teltezo.ybtv.activityex.ExCommnetActivity;
import com.teltezo.ybtv.activityex.ExURLJump;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.net.ExWebUtil;
import com.teltezo.ybtv.view.share.ExShareUtil;

import de.greenrobot.event.EventBus;

public class WebModuleActivity extends BaseActivity {
    private WebModuleDelegate mWebModuleDelegate;
    /**
     * These are the default share target; the share button appears only once busiId is above 0.
     */
    private String busiType = "post";
    private int busiId = -1;
    private ExShareUtil mShareUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The delegate is created and receives onCreate first, and loadData
        // runs before the id is read. initShare then depends on that id.
        getWebModuleDelegate().onCreate(savedInstanceState, this);
        mShareUtil = new ExShareUtil(this);
        getWebModuleDelegate().loadData(this);
        busiId = getWebModuleDelegate().getId();
        initShare();
        // The field is read directly; getWebModuleDelegate above has already assigned it. A url
        // containing post_type=unit switches the toolbar to light share, like and back icons,
        // using the teltezo_white and teltezo_red colors.
        if (mWebModuleDelegate.getUrl().contains("post_type=unit")) {//局部变色
            setToolbarStyle(R.drawable.teltezo_share_light, R.drawable.teltezo_article_zan_selector_light, R.drawable.ex_ico_back_white, R.color.teltezo_white, R.color.teltezo_red);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        getWebModuleDelegate().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        getWebModuleDelegate().onStart();
        // The isRegistered check avoids registering twice when onStart runs again. Registration
        // lasts only until onStop, so page events are handled only while the activity is started.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        getWebModuleDelegate().onStop();
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onPause() {
        getWebModuleDelegate().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        getWebModuleDelegate().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        getWebModuleDelegate().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the delegate; super is not called here.
        getWebModuleDelegate().onBackPressed(this);
    }

    private void initShare() {
        if (busiId > 0) {
            // The click callback reads busiType and busiId when tapped, so it uses the values
            // current at that moment.
            getToolBarUtils().setShare(getActivity(), new KCallback.EmptyKCallback<View>() {
                @Override
                public void onSuccess(View buttonView) {
                    mShareUtil.setSharePragam(busiType, busiId);
                    mShareUtil.ShareShow();
                }
            });
            KUIUtils.viewVisible(getToolbarShare());
        }
    }

    public void onEventMainThread(final OpenPostEvent event) {
        // A fresh response object is used only to parse the page's JSON into post info, which
        // ExURLJump routes by post type. A KSystemException is logged and its message shown as a
        // toast.
        PostListInfoResponseParameters<BaseMediaItem> postListInfoResponseParameters = new PostListInfoResponseParameters<>();
        try {
            ExURLJump.getInstance().detachedPostType(getActivity(), postListInfoResponseParameters.getPostInfo(event.getInvokeParameters().getJson()));
        } catch (KSystemException e) {
            Log.w(TAG, e);
            KUIUtils.showToast(getApplicationContext(), e.getMessage());
        }
    }

    public void onEventMainThread(final ShowShareEvent event) {
        Html5InvokeParameters invokeParameters = event.getInvokeParameters();
        // Replaces the share target with the page's type and id, then reruns initShare, which
        // shows the button only if the new id is above 0.
        busiType = invokeParameters.getType();
        busiId = invokeParameters.getIntId();
        initShare();
    }

    public void onEventMainThread(final ShowLikeEvent event) {
        getToolBarUtils().setLike(getActivity(), new KCallback.EmptyKCallback<KToggleImageButton>() {
            @Override
            public void onSuccess(final KToggleImageButton buttonView) {
                // isChecked is the button's selected state at tap time, sent as the like flag. On
                // success the toast reports either a like or a cleared like.
                final boolean isChecked = buttonView.isSelected();
                ExWebUtil.getInstance().like(getActivity(), event.getInvokeParameters().getIntId(), event.getInvokeParameters().getType(), isChecked, new KCallback.EmptyKCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Log.i(TAG, "like:  " + o);
                        KUIUtils.showToast(getActivity(), isChecked ? "点赞成功" : "清除点赞成功");
                    }

                    @Override
                    public void onError(KSystemException e) {
                        // Any failure restores the button's earlier state. ResponseUtils is
                        // skipped when no exception is given.
                        buttonView.setSelected(!isChecked);
                        if (e != null)
                            ResponseUtils.onError(getActivity(), TAG, e);
                    }
                });
            }
        });
        KUIUtils.viewVisible(getToolbarLike());
    }

    public void onEventMainThread(final ShowCommentEvent event) {
        // Makes the comment control visible, then opens the comment screen with the event's id and
        // type when tapped.
        getWebModuleDelegate().commentVisible(getActivity());
        getWebModuleDelegate().getComment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExCommnetActivity.start(getActivity(), event.getInvokeParameters().getId(), event.getInvokeParameters().getType());
            }
        });
    }

    /**
     * This handler is onEvent rather than onEventMainThread, so it runs on the posting thread. A
     * logged-in user gets a toast; anyone else is sent to the login screen.
     */
    public void onEvent(ShowLoginEvent event) {
        if (GytvCenter.isLogon())
            KUIUtils.showToast(getActivity(), "用户己登陆！");
        else
            UserLoginActivity.login(getActivity());
    }

    /**
     * Creates the delegate lazily on first call and returns the same instance after that.
     */
    public final WebModuleDelegate getWebModuleDelegate() {
        if (mWebModuleDelegate == null) mWebModuleDelegate = WebModuleDelegate.with();
        return mWebModuleDelegate;
    }

    /**
     * Every overload ends here. A null or empty url only shows a toast and starts nothing.
     * Otherwise the delegate packs the url, title, auth flag and id into the intent extras.
     */
    public static void start(Context context, String url, String title, boolean isAuth, int id) {
        if (TextUtils.isEmpty(url))
            Toast.makeText(context, "url 地址为空！", Toast.LENGTH_SHORT).show();
        else {
            Intent intent = new Intent(context, WebModuleActivity.class);
            intent.putExtras(WebModuleDelegate.getBundle(url, title, isAuth, id));
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String url, String title, int id) {
        start(context, url, title, false, id);
    }

    public static void start(Context context, String url, String title, boolean isAuth) {
        start(context, url, title, isAuth, -1);
    }

    /**
     * For example, start(context, url) becomes title null, isAuth false and id -1, so no share
     * button shows until the page supplies a positive id.
     */
    public static void start(Context context, String url) {
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        start(context, url, title, false);
    }
}
