/*
 * Static helpers that the user-screen tests import to read and type into views, wait for a text or
 * a toast, follow a tap into the screen it starts, and log a user in without the login screen. The
 * waiting helpers poll through waitFor, since the screens update only after asynchronous replies.
 * logIn records the session in two places: GytvCenter and the base library's user module. The
 * class is itself a Robolectric test class whose @BeforeClass starts the StandInServer.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.net.YoyoPortal;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** what the user-screen tests do on a screen (each test class runs in its own JVM: one app start each) */
@RunWith(RobolectricTestRunner.class)
public class UserScreens {
    @BeforeClass
    public static void server() {
        StandInServer.startForTests();
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id
     * absent from the layout gives a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void textSoon(Activity a, int id, String text) {
        // Polls until the view shows exactly this text; the text also serves as the label waitFor
        // reports.
        waitFor(text, () -> text.equals(text(a, id)));
    }

    /**
     * Sets the text directly, without key events, so only EditText ids work here.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** taps a view and starts the screen the tap opened */
    static <T extends Activity> T open(Activity from, int tapped, Class<T> expected) {
        from.findViewById(tapped).performClick();
        // getNextStartedActivity removes the recorded intent, so the next call returns the start
        // after it; if the tap started nothing, it returns null and getComponent throws.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), it.getComponent().getClassName());
        // Robolectric only records a start, so the screen is built here from the captured intent.
        return Robolectric.buildActivity(expected, it).setup().get();
    }

    static void toastSoon(final String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** a new account, logged in the way the login screen's task does it */
    static void logInAsNewUser(String account, String pwd) {
        // An error_code of 0 means success; an account that is already taken fails this assertion.
        assertEquals(0, YoyoPortal.user_reg(account, pwd, "").error_code);
        logIn(account, pwd);
    }

    static void logIn(String account, String pwd) {
        YoyoUserRsp rsp = YoyoPortal.user_login(false, "", account, pwd);
        GytvCenter.login(0, account, pwd, rsp.access_token, rsp.nickname, rsp.avatar, "", "");
        Context c = RuntimeEnvironment.getApplication();
        // The two setLoginUserInfo overloads are chained: first the account, password and token,
        // then the nickname and avatar.
        Init.get().getUser().setLoginUserInfo(c, account, pwd, rsp.access_token).setLoginUserInfo(c, rsp.nickname, rsp.avatar);
    }
}
