/*
 * Runs the login screen. It offers account/password login through ExWebUtil, three third-party
 * logins through ThirdLogin, and links to UserRegActivity that differ only in their action extra.
 * Every tap passes through one onClick, which drops a tap arriving within MIN_CLICK_DELAY_TIME of
 * the last accepted one. Both login paths post a sticky LoginEvent on EventBus. The third-party
 * path also writes several SharedPreferences files, records the access token in GytvCenter, and
 * runs GetUserInfoTask to load the nickname and avatar before leaving. The static storeConfig,
 * loadConfig and logout helpers share the "login" preferences file with other screens, such as the
 * settings logout.
 */
package com.teltezo.ybtv.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.teltezo.baselibs.ui.view.KCustomProgressDialog;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.event.LoginEvent;
import com.teltezo.share.ThirdLogin;
import com.teltezo.share.pojo.LoginResult;
import com.teltezo.share.pojo.UserInfo;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.net.ExWebUtil;
import com.teltezo.ybtv.net.YoyoPortal;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.util.GytvUtil;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Time of the last accepted click in epoch milliseconds. It starts at 0, so the first click
     * always passes.
     */
    private long lastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private TextView forgetPassword;
    private TextView login;
    private TextView reg;

    /**
     * acct and pwd hold the credentials last read from the form or prefilled from the saved user.
     * The third-party callbacks blank them and later persist whatever they hold.
     */
    private String acct;
    private String pwd;
    private EditText acctEx;
    private EditText pwdEx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_userlogin);
        initToolBar();
        setMTitle("登录");
        login = (TextView) findViewById(R.id.user_login_btn_login);
        reg = (TextView) findViewById(R.id.user_login_btn_reg);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        acctEx = (EditText) findViewById(R.id.user_login_edit_username);
        pwdEx = (EditText) findViewById(R.id.user_login_edit_password);

        forgetPassword.setOnClickListener(this);
        reg.setOnClickListener(this);
        login.setOnClickListener(this);

        findViewById(R.id.label_qq).setOnClickListener(this);
        findViewById(R.id.label_weixin).setOnClickListener(this);
        findViewById(R.id.label_sina).setOnClickListener(this);

        // Prefills the form from the saved user; the password is filled in only when a saved
        // account exists.
        acct = Init.get().getUser().getAccount();
        pwd = Init.get().getUser().getPassword();

        if (!TextUtils.isEmpty(acct)) {
            acctEx.setText(acct);
            pwdEx.setText(pwd);
        }


    }


    /**
     * Entry point other screens can call to open the login screen.
     */
    public static void login(Context context) {
        context.startActivity(new Intent(context, UserLoginActivity.class));
    }

    @Override
    public void onClick(View v) {
        // 防止同一时间连续点击
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Example: a last accepted click at 5000 ms and a new one at 5600 ms gives 600 < 1000, so
        // the tap is ignored and lastClickTime stays 5000. A click at 6000 ms passes and becomes
        // the new reference.
        if (currentTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return;
        }
        lastClickTime = currentTime;

        switch (v.getId()) {
            case R.id.header_btn_back:
                onBackPressed();
                break;
            case R.id.forgetPassword:
                Intent forgetPwd = new Intent(UserLoginActivity.this, UserRegActivity.class);
                forgetPwd.putExtra("action", "find_pwd");
                startActivity(forgetPwd);
                break;
            case R.id.user_login_btn_reg:
                Intent intent = new Intent(UserLoginActivity.this, UserRegActivity.class);
                intent.putExtra("action", "regist");
                startActivity(intent);
                break;
            case R.id.user_login_btn_login:
                acct = acctEx.getText().toString().trim();
                pwd = pwdEx.getText().toString().trim();
                // Input is trimmed first, so a field holding only spaces counts as empty and no
                // request is sent.
                if ("".equals(acct) || "".equals(pwd)) {
                    Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
                } else {


                    // The callback brackets the request. onPreExecute creates the dialog once and
                    // reuses it on later attempts; onPostExecute dismisses it.
                    ExWebUtil.getInstance().login(getActivity(), acct, pwd, "", new KCallback.EmptyKCallback<YoyoUserRsp>() {
                        @Override
                        public void onPreExecute() {
                            if (dialog == null) {
                                dialog = KCustomProgressDialog.createDialog(getActivity(), "登陆中...");
                            }
                            KUIUtils.showDialog(dialog);
                        }

                        @Override
                        public void onPostExecute() {
                            KUIUtils.dismissDialog(dialog);
                        }

                        @Override
                        public void onSuccess(YoyoUserRsp yoyoUserRsp) {
                            // On success, cookies are cleared and a sticky LoginEvent is posted so
                            // subscribers that register later still see the login. Then the screen
                            // closes.
                            ExTools.removeAllCookie(getApplicationContext());
                            KUIUtils.showToast(getApplicationContext(), "登录成功");
                            EventBus.getDefault().postSticky(new LoginEvent(true));
                            finish();
                        }

                        @Override
                        public void onError(KSystemException e) {
                            // On failure the screen stays open and only the exception message is
                            // shown.
                            KUIUtils.showToast(getApplicationContext(), e.getMessage());
                        }
                    });
                }
                break;
            case R.id.label_qq:
                doThirdLogin(ThirdLogin.PLATFORM_QQ);
                break;
            case R.id.label_weixin:
                doThirdLogin(ThirdLogin.PLATFORM_WEIXIN);
                break;
            case R.id.label_sina:
                doThirdLogin(ThirdLogin.PLATFORM_SINA);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPermissionRequestYes(int requestCode, List<String> grantedPermissions) {

    }

    @Override
    protected void onPermissionRequestNo(int requestCode, List<String> deniedPermissions) {
        // Denied permissions only produce a cancelled toast; granted ones trigger nothing.
        toast("取消操作");
    }

    private static final int PRCODE_READ_PHONE_STATE = 1001;
    /**
     * Progress dialog for the password login, created lazily by that request's onPreExecute.
     */
    KCustomProgressDialog dialog;

    private void doThirdLogin(String platformName) {
        // The shared GytvUtil dialog is shown during authorization only when no auth page is
        // displayed. It is shown again in onLoginPre and hidden on success, error or cancel.
        ThirdLogin.Interface.login(this, true, platformName, new ThirdLogin.OnLoginListener() {
            @Override
            public void onAuthorize(String platName, boolean isAuthPage) {
                if (!isAuthPage) {
                    GytvUtil.startProgressDialog(UserLoginActivity.this, "请稍候，登录中...");
                }
            }

            @Override
            public void onLoginPre(String platName, UserInfo userInfo) {
                GytvUtil.startProgressDialog(UserLoginActivity.this, "请稍候，登录中...");

                // Blanking acct and pwd means the later writes to login_info, the login prefs and
                // the Init user store empty credentials for a third-party session, not whatever
                // was typed in the form.
                acct = "";
                pwd = "";
            }

            @Override
            public void onLoginSuccess(String platName, LoginResult result) {
                // Persists the session in several places. login_info is marked logged in and
                // cookies are cleared. GytvCenter gets the returned token with every other field
                // empty. The login prefs are saved with autologin false while the separate
                // auto_login flag is set true. Init then receives the token with auto-login on.
                GytvUtil.stopProgressDialog();

                // SharedPreferences保存用户登录信息
                SharedPreferences settings = getSharedPreferences("login_info",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isLogin", true);
                editor.putString("acct", acct);
                editor.putString("pwd", pwd);
                editor.commit();
                ExTools.removeAllCookie(getApplicationContext());
                GytvCenter.login(0, "", "", result.getAccess_token(), "", "", "", "");
                storeConfig(UserLoginActivity.this, acct, pwd, false);
                // 是否自动登陆
                SharedPreferences auto = getSharedPreferences("auto_login",
                        MODE_PRIVATE);
                SharedPreferences.Editor autoEd = auto.edit();
                autoEd.putBoolean("auto_login", true);
                autoEd.commit();
            
                //登陆成功，保存账号密码
                Init.get().getUser().setLoginUserInfo(getActivity(), acct, pwd, result.getAccess_token()).setAutoLogin(getActivity(), true);
                EventBus.getDefault().postSticky(new LoginEvent(true));
                // Fetches the nickname and avatar with the new token; that task, not this
                // callback, leaves the screen.
                new GetUserInfoTask().execute(result.getAccess_token());

                Toast.makeText(UserLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String platName, Throwable throwable) {
                GytvUtil.stopProgressDialog();
                // A missing WeChat app gets its own message; any other error shows the throwable's
                // message.
                if (throwable instanceof WechatClientNotExistException) {
                    Toast.makeText(UserLoginActivity.this, "该设备未安装微信客户端", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(UserLoginActivity.this, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(String platName) {
                GytvUtil.stopProgressDialog();
            }
        });
    }


    /**
     * Password login as an AsyncTask. params must be account, password and device id in that
     * order; fewer than three yields a null result. A zero error_code runs the same persistence
     * sequence as the third-party success path.
     */
    private class UserLoginTask extends AsyncTask<String, String, YoyoUserRsp> {

        @Override
        protected YoyoUserRsp doInBackground(String... params) {

            if (params.length >= 3) {
                String acc = params[0];
                String pwd = params[1];
                String devId = params[2];
                return YoyoPortal.user_login(false, devId, acc, pwd);
            }

            return null;

        }

        @Override
        protected void onPreExecute() {
            GytvUtil.startProgressDialog(UserLoginActivity.this, "请稍候，登录中...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(YoyoUserRsp result) {
            GytvUtil.stopProgressDialog();

            if (result.error_code == 0) {
                // SharedPreferences保存用户登录信息
                SharedPreferences settings = UserLoginActivity.this.getSharedPreferences("login_info",
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("isLogin", true);
                editor.putString("acct", acct);
                editor.putString("pwd", pwd);
                editor.commit();
                ExTools.removeAllCookie(getApplicationContext());
                GytvCenter.login(0, "", "", result.access_token, "", "", "", "");
                storeConfig(UserLoginActivity.this, acct, pwd, false);
                // 是否自动登陆
                SharedPreferences auto = UserLoginActivity.this.getSharedPreferences("auto_login",
                        MODE_PRIVATE);
                SharedPreferences.Editor autoEd = auto.edit();
                autoEd.putBoolean("auto_login", true);
                autoEd.commit();


                //登陆成功，保存账号密码
                Init.get().getUser().setLoginUserInfo(getActivity(), acct, pwd, result.access_token).setAutoLogin(getActivity(), true);
                EventBus.getDefault().postSticky(new LoginEvent(true));
                new GetUserInfoTask().execute(result.access_token);

                Toast.makeText(UserLoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(UserLoginActivity.this, result.err_msg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Loads the profile for the token in params[0]. On success it copies avatar and nickname into
     * GytvCenter.me() and the Init user, then backs out of the login screen. An error response
     * shows its message; a null response does nothing and leaves the screen open.
     */
    private class GetUserInfoTask extends AsyncTask<String, String, YoyoUserRsp> {
        @Override
        protected YoyoUserRsp doInBackground(String... params) {
            return YoyoPortal.get_userinfo(params[0]);
        }

        @Override
        protected void onPostExecute(YoyoUserRsp result) {
            if (result != null && result.error_code == 0) {
                GytvCenter.me().avatar = result.avatar;
                GytvCenter.me().nickname = result.nickname;
                Init.get().getUser().setLoginUserInfo(getApplicationContext(), result.nickname, result.avatar);
                onBackPressed();
            } else if (result != null) {
                Toast.makeText(UserLoginActivity.this, result.err_msg, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Overwrites all three keys of the "login" preferences in one commit; loadConfig reads the
     * same keys back.
     */
    public static void storeConfig(Context context, String account, String password, boolean autologin) {
        SharedPreferences.Editor sp = context.getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        sp.putBoolean("autologin", autologin);
        sp.putString("account", account);
        sp.putString("password", password);
        sp.commit();
    }

    public static void logout(Context context) {
        // Keeps the saved account and password but turns autologin off. It then resets the
        // GytvCenter session with an empty token, drops the HTTP cookies, clears the Init user
        // with auto-login off, and logs out of the third-party SDK.
        com.teltezo.ybtv.entry.UserInfo uinfo = loadConfig(context);
        storeConfig(context, uinfo.account, uinfo.password, false);
        GytvCenter.login(0, "", "", "", "", "", "", "");
        KHttpReq.clearCookie();
        Init.get().getUser().clearLoginUserInfo(context).setAutoLogin(context, false);

        ThirdLogin.Interface.logout();
    }

    /**
     * 读取用户信息
     */
    public static com.teltezo.ybtv.entry.UserInfo loadConfig(Context context) {
        com.teltezo.ybtv.entry.UserInfo uinfo = new com.teltezo.ybtv.entry.UserInfo();
        SharedPreferences sp = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        // Missing keys default to autologin false and an empty account and password, so a store
        // that was never written still yields a non-null UserInfo.
        uinfo.autologin = sp.getBoolean("autologin", false);
        uinfo.account = sp.getString("account", "");
        uinfo.password = sp.getString("password", "");
        return uinfo;
    }
}
