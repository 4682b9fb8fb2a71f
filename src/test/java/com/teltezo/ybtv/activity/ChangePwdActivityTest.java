/*
 * Registers and logs in a new user, then opens the password change from settings. A wrong old
 * password must bring an error toast and leave the screen open. The right one must close the
 * screen with a success toast. Logins through YoyoPortal then confirm the change on the server.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activity.UserScreens.logInAsNewUser;
import static com.teltezo.ybtv.activity.UserScreens.open;
import static com.teltezo.ybtv.activity.UserScreens.toastSoon;
import static com.teltezo.ybtv.activity.UserScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.net.YoyoPortal;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    @BeforeClass
    public static void server() {
        StandInServer.startForTests();
    }

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() {
        // A new account keeps this password change away from the users other tests log in with.
        logInAsNewUser("zhaoliu", "111111");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ChangePwdActivity change = open(setting, R.id.linearModify, ChangePwdActivity.class);

        type(change, R.id.change_pwd_old, "999999");
        type(change, R.id.change_pwd_new, "222222");
        change.findViewById(R.id.change_pwd_submit).performClick();
        toastSoon("原密码错误");
        // The screen stays open, so the second attempt retypes only the old password; the new one
        // is still in its field.
        assertFalse(change.isFinishing());

        type(change, R.id.change_pwd_old, "111111");
        change.findViewById(R.id.change_pwd_submit).performClick();
        waitFor("changed", change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // error_code 0 is an accepted login and 1 a refused one, so the new password works and the
        // old one no longer does.
        assertEquals(0, YoyoPortal.user_login(false, "", "zhaoliu", "222222").error_code);
        assertEquals(1, YoyoPortal.user_login(false, "", "zhaoliu", "111111").error_code);
    }
}
