/*
 * Logs a user in through a third-party platform and runs account requests (bind, unbind, check
 * login state, list bound accounts) against the server at Share's base URL. login() stores the
 * activity and listener, then hands off to Authorize. Authorize reports back through
 * onUserInfoCheckedListener, which builds LoginParams from the profile, posts it to the user/login
 * action and reports the outcome. Account requests go through accessNetServer, which runs them
 * asynchronously and passes each result to its callback on the requesting activity's UI thread.
 * isFirstLogin is set from a successful login, read by ThirdLoginHelper, and cleared by
 * bindAccount, logout and that helper.
 */
package com.teltezo.share;

import android.app.Activity;
import android.support.annotation.NonNull;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teltezo.network.HttpRequest;
import com.teltezo.network.UHttpClient;
import com.teltezo.network.callback.HttpCallBack;
import com.teltezo.share.pojo.AccountInfoResult;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.BindRequest;
import com.teltezo.share.pojo.LoginParams;
import com.teltezo.share.pojo.LoginResult;
import com.teltezo.share.pojo.LoginStateCheckResult;
import com.teltezo.share.pojo.ThirdParty;
import com.teltezo.share.pojo.URLExtra;
import com.teltezo.share.pojo.UnbindRequest;
import com.teltezo.share.pojo.UserInfo;

import java.io.IOException;
import java.util.List;

/**
 * The single Interface instance holds state shared by every caller. Starting a second login
 * before the first finishes replaces mActivity and mLoginListener, so later results go to the
 * newer caller.
 */
public enum ThirdLogin {
    Interface;

    //第三方的名字
    public static final String PLATFORM_QQ = QQ.NAME;
    public static final String PLATFORM_SINA = SinaWeibo.NAME;
    public static final String PLATFORM_WEIXIN = Wechat.NAME;

    //网络服务器模块
    private static final String REQUEST_MOD_USER = "user";
    //绑定行为
    public static final String REQUEST_ACT_BIND_ACCOUNT = "bind_user_third_party";
    //检测登录状态
    public static final String REQUEST_ACT_CHECK_LOGIN = "check_user_third_party";
    //获取第三方账号列表
    public static final String REQUEST_ACT_GET_ACCOUNT_INFO = "get_user_third_party_list";
    //登录
    public static final String REQUEST_ACT_LOGIN = "login";
    //解除绑定
    public static final String REQUEST_ACT_UNBIND_ACCOUNT = "unbind_user_third_party";

    //绑定框选择行为
    public enum BindDialogAction {
        //确定绑定
        OK,
        //不绑定
        Cancel
    }

    private List<ThirdParty> bindedThirdParties;

    /**
     * One client serves every request: the asynchronous account requests and the login request
     * sent from onUserInfoChecked.
     */
    private UHttpClient httpClient = new UHttpClient();

    public interface Callback {
        void onResult(BaseResult result);
    }

    //都是按钮点击事件
    public interface OnDialogButtonClickListener {
        void onClick(BindDialogAction action);
    }

    //要解绑的id
    private String unbindId = null;
    //是否第一次登录
    private boolean isFirstLogin = false;

    /**
     * A successful login sets this from its first_login_by_third_party field. ThirdLoginHelper
     * clears it before it shows its bind prompt, so that prompt appears once per first login.
     */
    public boolean isFirstLogin() {
        return isFirstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        isFirstLogin = firstLogin;
    }

    /**
     * 绑定账号
     *
     * @param account     要绑定的账号
     * @param pwd         要绑定的账号密码
     * @param accessToken access_token
     * @param callback
     */
    public void bindAccount(Activity activity, String account, String pwd, String accessToken, Callback callback) {
        BindRequest bindRequest = new BindRequest(account, pwd);
        accessNetServer(activity, REQUEST_MOD_USER, REQUEST_ACT_BIND_ACCOUNT, accessToken, bindRequest, BaseResult.class, callback);
        // The flag is cleared as soon as the request is queued, not when its answer arrives, so it
        // reads false whether or not binding succeeds.
        isFirstLogin = false;
    }

    /**
     * 解绑账号
     *
     * @param id          要解绑的第三方平台的账号
     * @param accessToken access_token
     * @param callback
     */
    public void unbindAccount(Activity activity, String id, String accessToken, Callback callback) {
        UnbindRequest unbindRequest = new UnbindRequest(id);
        accessNetServer(activity, REQUEST_MOD_USER, REQUEST_ACT_UNBIND_ACCOUNT, accessToken, unbindRequest, BaseResult.class, callback);
    }

    /**
     * 模块默认user，客户端账号相关操作
     *
     * @param activity
     * @param act         行为
     * @param accessToken access_token
     * @param callback    判断是否成功的回调接口方法onResult()
     */
    public void operation(Activity activity, String act, String accessToken, Callback callback) {
        operation(activity, REQUEST_MOD_USER, act, accessToken, callback);
    }

    /**
     * 客户端账号相关操作
     *
     * @param activity
     * @param mod         模块
     * @param act         行为
     * @param accessToken access_token
     * @param callback    判断是否成功的回调接口方法onResult()
     */
    public void operation(Activity activity, String mod, String act, String accessToken, Callback callback) {
        // Any act other than the two below leaves resultClass null, and a failure of such a
        // request is then built as a plain BaseResult. act must not be null, since a switch on a
        // null String throws NullPointerException.
        Class<? extends BaseResult> resultClass = null;
        switch (act) {
            case REQUEST_ACT_CHECK_LOGIN:
                resultClass = LoginStateCheckResult.class;
                break;
            case REQUEST_ACT_GET_ACCOUNT_INFO:
                resultClass = AccountInfoResult.class;
                break;
        }
        // No params are passed, so these requests carry no form body, only mod, act and the token
        // held in URLExtra.
        accessNetServer(activity, mod, act, accessToken, null, resultClass, callback);
    }

    //网络访问服务器
    private void accessNetServer(final Activity activity, String mod, String act, String accessToken,
                                 Object params, Class resutlClass, @NonNull final Callback listener) {
        // The result is posted to this request's own activity, so requests and a pending login do
        // not share one.
        URLExtra urlExtra = new URLExtra(mod, act);
        urlExtra.setAccessToken(accessToken);
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .url(Share.Instance.getBaseUrl())
                .extraParams(urlExtra).resutlClass(resutlClass);
        // Only bind and unbind supply params, and these are sent as a form POST. For null params
        // no post body is set.
        if (params != null) {
            builder.post(HttpRequest.PostType.FORM, params);
        }
        final HttpRequest httpRequest = builder.build();
        httpClient.executeAsync(httpRequest, new HttpCallBack() {
            @Override
            public void onError(Class resultClass, Throwable throwable) {
                // A failed request is handed on as a result whose err_code is not "0".
                JsonObject error = new JsonObject();
                error.addProperty("err_code", "-1");
                // String.valueOf turns a null message into the text "null" rather than failing.
                error.addProperty("err_msg", String.valueOf(throwable.getMessage()));
                // Routing through onSuccess reuses its UI-thread delivery. For example, a failed
                // account-list request reaches the callback as an AccountInfoResult with err_code
                // "-1".
                onSuccess(resultClass, new Gson().fromJson(error, resultClass == null ? BaseResult.class : resultClass));
            }

            @Override
            public void onSuccess(Class resultClass, final Object result) {
                // The callback runs on the activity's UI thread, so it may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult((BaseResult) result);
                    }
                });
            }
        });
    }

    /**
     * 注销操作
     */
    public void logout() {
        isFirstLogin = false;
    }

    /**
     * mLoginListener and mActivity are written by login() and read by onUserInfoCheckedListener.
     * mActivity is cleared after each final outcome, while mLoginListener stays set.
     */
    private OnLoginListener mLoginListener;
    private Activity mActivity;
    private String mUrl;
    private Object mExtraParams;
    private BaseResult result;

    /**
     * 登录方法
     *
     * @param activity
     * @param isReAuth        是否每次出授权页面
     * @param platform        第三方平台名称（使用PLATFORM_QQ，PLATFORM_WEIXIN，PLATFORM_SINA）
     * @param onLoginListener 登录回调接口方法
     */
    public void login(Activity activity, boolean isReAuth, String platform, @NonNull OnLoginListener onLoginListener) {
        // Both fields must be set before authorize starts, because the checked-listener reads them
        // when Authorize reports back.
        mActivity = activity;
        mLoginListener = onLoginListener;
        Authorize.Instance.authorize(activity, platform, isReAuth, onUserInfoCheckedListener);
    }


    /**
     * Each outcome handler acts only while mActivity is non-null and sets it to null afterwards.
     * Any further outcome is therefore ignored until login() is called again. onAuthPre has no
     * such check and forwards straight to the listener.
     */
    private Authorize.OnUserInfoCheckedListener onUserInfoCheckedListener = new Authorize.OnUserInfoCheckedListener() {

        @Override
        public void onAuthPre(String platName, boolean isAuthPage) {
            mLoginListener.onAuthorize(platName, isAuthPage);
        }

        @Override
        public void onUserInfoChecked(final String platName, final UserInfo userInfo) {
            if (mActivity != null) {
                LoginParams params = new LoginParams();
                params.setSex(userInfo.getSex());
                params.setHeadimg(userInfo.getHeadimg());
                params.setIs_third_party("1");
                params.setPlat_uid(userInfo.getUid());
                params.setNickname(userInfo.getNickName());
                // Any platform name other than QQ and Wechat, SinaWeibo included, is sent as
                // "weibo".
                if(platName.equals(QQ.NAME)){
                    params.setPlatform("qq");
                }else    if(platName.equals(Wechat.NAME)){
                    params.setPlatform("weixin");
                }else{
                    params.setPlatform("weibo");
                }
                // onLoginPre is posted before the login request is sent, so the caller hears of
                // the profile first.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginListener.onLoginPre(platName, userInfo);
                    }
                });
                URLExtra urlExtra = new URLExtra(REQUEST_MOD_USER, REQUEST_ACT_LOGIN);
                final HttpRequest httpRequest = new HttpRequest.Builder()
                        .url(Share.Instance.getBaseUrl()).extraParams(urlExtra)
                        .post(HttpRequest.PostType.FORM, params)
                        .resutlClass(LoginResult.class).build();
                try {
                    // execute returns the parsed LoginResult directly, unlike executeAsync, so the
                    // outcome is known before mActivity is cleared below.
                    final LoginResult loginResult = (LoginResult) httpClient.execute(httpRequest);
                    if (loginResult.getErr_code() == 0) {
                        // Only the exact string "1" marks a first login; any other value sets the
                        // flag to false.
                        isFirstLogin = loginResult.getFirst_login_by_third_party().equals("1");
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoginListener.onLoginSuccess(platName, loginResult);
                            }
                        });
                    }else{
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mLoginListener.onError(platName, new Throwable(loginResult.getErr_msg()));
                            }
                        });
                    }
                } catch (final IOException e) {
                    // An IOException from the request is passed unchanged to the listener's
                    // onError.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoginListener.onError(platName, e);
                        }
                    });
                }
                // The posted runnables read mLoginListener, not mActivity, so clearing it here
                // does not affect the calls already queued.
                mActivity = null;
            }
        }

        @Override
        public void onError(final String platName, final Throwable throwable) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginListener.onError(platName, throwable);
                    }
                });
                mActivity = null;
            }
        }

        @Override
        public void onCancel(final String platName) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoginListener.onCancel(platName);
                    }
                });
                mActivity = null;
            }
        }
    };


    /**
     * onAuthorize is forwarded directly; the other methods are posted to the login activity's UI
     * thread. Once profile data arrives, onLoginPre is called first, followed by either
     * onLoginSuccess or onError.
     */
    public interface OnLoginListener {

        public void onAuthorize(final String platName, boolean isAuthPage);

        public void onLoginPre(final String platName, final UserInfo userInfo);

        public void onLoginSuccess(final String platName, final LoginResult loginResult);

        void onError(final String platName, final Throwable throwable);

        void onCancel(final String platName);
    }

}
