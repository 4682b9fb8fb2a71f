/*
 * Drives the user centre, login and registration screens end to end under Robolectric, with the
 * StandInServer answering their requests. The test first reaches registration by tapping from the
 * user centre into login and then into registration, and registers a new account. Registering the
 * same account again must keep the screen open with the server's refusal. A fresh login screen
 * then logs in with the new credentials, and the kept user centre is paused and resumed so it
 * shows the logged-in state. Each next screen is built from the intent its tap started, through
 * the UserScreens helpers.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activity.UserScreens.open;
import static com.teltezo.ybtv.activity.UserScreens.toastSoon;
import static com.teltezo.ybtv.activity.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserRegActivityTest {

    @BeforeClass
    public static void server() {
        // Runs once before any screen is built, because registration and login send their requests
        // during the test.
        StandInServer.startForTests();
    }

    @Test
    public void aNewAccountIsRegisteredATakenOneRefusedAndTheNewOneLogsIn() {
        // setup() runs create, start and resume; the controller is kept so that this same centre
        // can be paused and resumed after the login.
        ActivityController<UserMainActivity> shown = Robolectric.buildActivity(UserMainActivity.class).setup();
        UserMainActivity centre = shown.get();
        // While logged out, the entries are hidden and the nickname shows the logged-out text.
        assertEquals(View.GONE, centre.findViewById(R.id.user_main_entries).getVisibility());
        assertEquals("未登录", ((TextView) centre.findViewById(R.id.user_main_nickname)).getText().toString());
        UserLoginActivity login = open(centre, R.id.user_main_login, UserLoginActivity.class);

        UserRegActivity reg = open(login, R.id.user_login_btn_reg, UserRegActivity.class);
        assertEquals("注册", reg.getMTitle());
        type(reg, R.id.reg_account, "wangwu");
        type(reg, R.id.reg_password, "ww2024");
        type(reg, R.id.reg_nickname, "王五");
        reg.findViewById(R.id.reg_submit).performClick();
        // The reply arrives asynchronously, so waitFor polls until the screen finishes itself,
        // which the success toast accompanies.
        waitFor("registered", reg::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        // the same account again is refused with the server's message
        UserRegActivity again = Robolectric.buildActivity(UserRegActivity.class, reg.getIntent()).setup().get();
        // The rebuilt screen reuses the first screen's intent, because that screen is already
        // finishing.
        type(again, R.id.reg_account, "wangwu");
        type(again, R.id.reg_password, "other1");
        again.findViewById(R.id.reg_submit).performClick();
        // The refusal toast also comes after the reply, so it is polled rather than read at once.
        toastSoon("用户名已存在");
        // Unlike the success path, a refused registration does not finish the screen.
        assertFalse(again.isFinishing());

        // (a new login screen: the first one ignores a second tap within a second)
        login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.user_login_edit_username, "wangwu");
        type(login, R.id.user_login_edit_password, "ww2024");
        login.findViewById(R.id.user_login_btn_login).performClick();
        waitFor("logged in", login::isFinishing);
        // GytvCenter holds the session that the login screen's success sets.
        assertTrue(GytvCenter.isLogon());

        // back in the user centre: the nickname and the entries
        shown.pause().resume();
        // These values are read after the pause and resume above, so they reflect the login made
        // while the centre was in the background.
        assertEquals("王五", ((TextView) centre.findViewById(R.id.user_main_nickname)).getText().toString());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.user_main_entries).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.user_main_login).getVisibility());
    }
}
