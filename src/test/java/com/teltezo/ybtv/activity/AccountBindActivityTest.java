/*
 * Logs in with the label_qq button, then opens the bind screen from settings. A wrong password is
 * refused there and the right one binds the account. The test then unbinds through the dialog of
 * bound accounts, checking that the bind row's text changes each time.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.teltezo.ybtv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountBindActivityTest extends UserScreens {

    @Test
    public void aQqUserBindsAnAccountAndUnbindsIt() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        login.findViewById(R.id.label_qq).performClick();
        // Settings is opened only after the login screen has finished, so it starts logged in.
        waitFor("qq login", login::isFinishing);

        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = shown.get();
        textSoon(setting, R.id.txt_bind, "绑定已有账户");
        AccountBindActivity bind = open(setting, R.id.line_bind, AccountBindActivity.class);
        type(bind, R.id.bind_account, "zhangsan");
        type(bind, R.id.bind_password, "000000");
        bind.findViewById(R.id.bind_submit).performClick();
        toastSoon("用户名或密码错误");
        type(bind, R.id.bind_password, "123456");
        bind.findViewById(R.id.bind_submit).performClick();
        waitFor("bound", bind::isFinishing);

        // Pausing and resuming lets the settings screen read the new binding again when it
        // resumes.
        shown.pause().resume();
        textSoon(setting, R.id.txt_bind, "解绑账户");
        setting.findViewById(R.id.line_bind).performClick();
        waitFor("bound accounts", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog accounts = ShadowAlertDialog.getLatestAlertDialog();
        // The first listed account is selected, and the positive button then confirms the unbind.
        shadowOf(accounts).clickOnItem(0);
        accounts.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        toastSoon("解绑成功");
        textSoon(setting, R.id.txt_bind, "绑定已有账户");
    }
}
