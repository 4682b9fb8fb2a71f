/*
 * Drives the login screen through its cases. Empty fields are refused. The forgotten-password
 * screen sets a new password for the seeded account, after which the old password is refused and
 * the new one logs in. That login sets both login states and a sticky LoginEvent. Then, after a
 * logout each time, each of three third-party labels must log in as its own user. The second label
 * works only after a package with its name is installed.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.event.LoginEvent;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

public class UserLoginActivityTest extends UserScreens {

    @Test
    public void emptyAndWrongAreRefusedAFoundPasswordLogsInAndThirdPartiesToo() throws Exception {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_btn_login).performClick();
        // This refusal comes before any request, so the toast is read at once.
        assertEquals("用户名密码不能为空", ShadowToast.getTextOfLatestToast());

        // Just over one second passes before each later tap on this screen's buttons.
        Thread.sleep(1001);
        // The registration screen opens in its password-reset mode, which its title shows.
        UserRegActivity find = open(login, R.id.forgetPassword, UserRegActivity.class);
        assertEquals("找回密码", find.getMTitle());
        type(find, R.id.reg_account, "zhangsan");
        type(find, R.id.reg_password, "zs9999");
        find.findViewById(R.id.reg_submit).performClick();
        // Finishing shows the new password was accepted.
        waitFor("password set", find::isFinishing);

        type(login, R.id.user_login_edit_username, "zhangsan");
        type(login, R.id.user_login_edit_password, "123456");
        Thread.sleep(1001);
        login.findViewById(R.id.user_login_btn_login).performClick();
        // After the reset the earlier password fails with the server's refusal.
        toastSoon("用户名或密码错误");

        type(login, R.id.user_login_edit_password, "zs9999");
        Thread.sleep(1001);
        login.findViewById(R.id.user_login_btn_login).performClick();
        waitFor("logged in", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张三", GytvCenter.me().nickname);
        // A password login must turn on auto login. Being sticky, the LoginEvent can also be read
        // by subscribers registered later.
        assertTrue(Init.get().isLogin() && Init.get().getUser().isAutoLogin());
        assertTrue(EventBus.getDefault().getStickyEvent(LoginEvent.class).isLogin());

        String[] users = {"QQ用户user1", "Wechat用户user1", "SinaWeibo用户user1"};
        int[] labels = {R.id.label_qq, R.id.label_weixin, R.id.label_sina};
        for (int i = 0; i < 3; i++) {
            // Each round starts from a logged-out state with a fresh login screen.
            UserLoginActivity.logout(RuntimeEnvironment.getApplication());
            login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
            // Only the first round keeps the account name from the password login; after a
            // third-party login the field starts empty.
            assertEquals(i == 0 ? "zhangsan" : "", text(login, R.id.user_login_edit_username));
            // The second label is refused with a toast until a package with that name is
            // installed; then the same tap goes through.
            if (i == 1) {
                login.findViewById(labels[i]).performClick();
                toastSoon("该设备未安装微信客户端");
                PackageInfo weixin = new PackageInfo();
                weixin.packageName = "com.tencent.mm";
                shadowOf(login.getPackageManager()).installPackage(weixin);
                Thread.sleep(1001);
            }
            login.findViewById(labels[i]).performClick();
            // Each third-party login closes the screen, and its nickname must match the same index
            // of users.
            waitFor(users[i], login::isFinishing);
            assertEquals(users[i], GytvCenter.me().nickname);
        }
    }
}
