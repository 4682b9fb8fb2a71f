/*
 * Tests User's saved login state through Init's user. One User writes the account, password,
 * token, auto-login flag and profile, and startApp reads them back as the application does on
 * start. Init.isLogin depends on a non-empty stored token, while User.isLogin only shows that a
 * login was saved. Clearing the login info removes the token and profile but keeps the account and
 * password.
 */
package com.teltezo.newmediabaselibs.module.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltezo.newmediabaselibs.module.Init;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** what the application does at start: Init's user reads the saved state */
    private User startApp() {
        // setAutoLogin(context) and setLoginUserInfo(context), called without values, read the
        // saved state and return the user, so they chain.
        return Init.get().getUser().setAutoLogin(context).setLoginUserInfo(context);
    }

    @Test
    public void firstStartHasNoLoginAndAnEmptyToken() {
        // Robolectric builds a fresh application for each test, so nothing is saved yet.
        User user = startApp();
        assertFalse(user.isLogin());
        assertFalse(user.isAutoLogin());
        // The token reads as empty text, not null, while the account stays null.
        assertEquals("", user.getAccessToken());
        assertNull(user.getAccount());
        assertFalse(Init.get().isLogin());
    }

    @Test
    public void loginAndProfileSurviveARestartAndLogoutKeepsTheAccount() {
        // login screen, then the user info task
        new User().setLoginUserInfo(context, "zhangsan", "123456", "token-1").setAutoLogin(context, true)
                .setLoginUserInfo(context, "张三", "http://a.example/images/avatar.png");

        // A separate User wrote the state, and Init's user picks it up only through startApp.
        User restarted = startApp();
        assertTrue(Init.get().isLogin());
        assertTrue(restarted.isAutoLogin());
        assertEquals("token-1", restarted.getAccessToken());
        assertEquals("zhangsan", restarted.getAccount());
        assertEquals("123456", restarted.getPassword());
        assertEquals("张三", restarted.getName());
        assertEquals("http://a.example/images/avatar.png", restarted.getAvatar());

        // logout
        restarted.clearLoginUserInfo(context).setAutoLogin(context, false);
        // Clearing the login info is enough for Init to report logged out.
        assertFalse(Init.get().isLogin());

        User afterLogout = startApp();
        assertFalse(afterLogout.isLogin());
        assertFalse(afterLogout.isAutoLogin());
        assertEquals("", afterLogout.getAccessToken());
        // The name and avatar from the profile are cleared along with the token.
        assertNull(afterLogout.getName());
        assertNull(afterLogout.getAvatar());
        // the login screen still fills in the account
        assertEquals("zhangsan", afterLogout.getAccount());
        assertEquals("123456", afterLogout.getPassword());
    }

    @Test
    public void aRejectedAutoLoginClearsTheTokenButKeepsAutoLogin() {
        // Saves a login with auto-login on and a token named stale.
        new User().setLoginUserInfo(context, "lisi", "654321", "stale").setAutoLogin(context, true);
        // the application's auto login failed
        startApp().clearLoginUserInfo(context);

        User next = startApp();
        // Clearing the login info leaves the auto-login flag as it was.
        assertTrue(next.isAutoLogin());
        assertEquals("", next.getAccessToken());
        assertFalse(Init.get().isLogin());
    }

    @Test
    public void aLoginWithoutATokenDoesNotCount() {
        new User().setLoginUserInfo(context, "wangwu", "111111", "");
        User user = startApp();
        // A saved login counts for User.isLogin even with an empty token, but Init.isLogin needs a
        // non-empty one.
        assertTrue(user.isLogin());
        assertEquals("", user.getAccessToken());
        assertFalse(Init.get().isLogin());
    }
}
