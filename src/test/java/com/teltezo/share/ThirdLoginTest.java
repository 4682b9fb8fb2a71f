/*
 * Tests ThirdLogin's QQ login and its account operations. setUp starts StandInServer and
 * initialises Share. login() sets the system property standin.signin.user to choose the account
 * the sign-in yields, runs ThirdLogin.Interface.login with a Recorder, and waits for a result or
 * an error; tearDown clears that property. call() runs one account operation and waits for its
 * BaseResult. The tests cover first-login detection and the one-time bind offer, a server refusal
 * reaching onError, and binding, checking, listing and unbinding through ThirdLoginHelper's
 * dialog. They also cover error results for an unknown token and for a failed network request.
 */
package com.teltezo.share;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.teltezo.share.pojo.AccountInfoResult;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.LoginResult;
import com.teltezo.share.pojo.LoginStateCheckResult;
import com.teltezo.share.pojo.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    private Activity activity;

    /** records what ThirdLogin reports, in order */
    static class Recorder implements ThirdLogin.OnLoginListener {
        final List<String> calls = new ArrayList<>();
        /**
         * volatile because waitFor polls these from the test thread while a callback may set them
         * on another.
         */
        volatile LoginResult result;
        volatile Throwable error;

        @Override
        public void onAuthorize(String platName, boolean isAuthPage) {
            calls.add("authorize");
        }

        @Override
        public void onLoginPre(String platName, UserInfo userInfo) {
            // The uid appears in the expected sequence as "qq_" followed by the sign-in user.
            calls.add("pre:" + userInfo.getUid());
        }

        @Override
        public void onLoginSuccess(String platName, LoginResult loginResult) {
            calls.add("success");
            result = loginResult;
        }

        @Override
        public void onError(String platName, Throwable throwable) {
            calls.add("error");
            error = throwable;
        }

        @Override
        public void onCancel(String platName) {
            calls.add("cancel");
        }
    }

    @Before
    public void setUp() {
        StandInServer.startForTests();
        Share.initialize(org.robolectric.RuntimeEnvironment.getApplication(), "ybnewmedia", "http://www.tv-portal.example/api/?");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleared so one test's sign-in user does not carry over into the next test.
        System.clearProperty("standin.signin.user");
    }

    private Recorder login(String user) {
        System.setProperty("standin.signin.user", user);
        final Recorder r = new Recorder();
        ThirdLogin.Interface.login(activity, true, ThirdLogin.PLATFORM_QQ, r);
        // Returns on either outcome, so the caller decides which one it expected.
        waitFor("login outcome", () -> r.result != null || r.error != null);
        return r;
    }

    private BaseResult call(String act, String token) {
        final AtomicReference<BaseResult> got = new AtomicReference<>();
        // The BaseResult arrives through the callback; its concrete type depends on the operation.
        ThirdLogin.Interface.operation(activity, act, token, got::set);
        waitFor(act, () -> got.get() != null);
        return got.get();
    }

    @Test
    public void qqLoginGetsATokenAndOffersBindingOnceOnTheFirstLogin() {
        Recorder first = login("wang");
        assertEquals("[authorize, pre:qq_wang, success]", first.calls.toString());
        assertNotNull(first.result.getAccess_token());
        // The first login by this QQ account is flagged as first, which enables the bind offer
        // below.
        assertTrue(ThirdLogin.Interface.isFirstLogin());

        final List<ThirdLogin.BindDialogAction> chosen = new ArrayList<>();
        // Shows the bind offer only on a first login; the chosen action is passed to chosen.
        ThirdLoginHelper.showBindRequestDialogIfFirst(activity, chosen::add);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the callback has recorded the action.
        ShadowLooper.idleMainLooper();
        assertEquals(ThirdLogin.BindDialogAction.OK, chosen.get(0));
        // Reset so a second dialog would show up as the latest one; none does, because the offer
        // is made only once.
        ShadowAlertDialog.reset();
        ThirdLoginHelper.showBindRequestDialogIfFirst(activity, chosen::add);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // the same QQ account again is no first login
        Recorder second = login("wang");
        // The server reports the flag as the string "0" on a repeat login.
        assertEquals("0", second.result.getFirst_login_by_third_party());
        assertFalse(ThirdLogin.Interface.isFirstLogin());
    }

    @Test
    public void aServerRefusalReachesOnErrorWithItsMessage() {
        // the seed data's lisi is frozen and has this QQ account bound
        Recorder r = login("lisi");
        assertEquals("[authorize, pre:qq_lisi, error]", r.calls.toString());
        assertEquals("账号已被冻结", r.error.getMessage());
    }

    @Test
    public void bindCheckListAndUnbindAnAccount() {
        String token = login("zhao").result.getAccess_token();
        // two requests at once each get their answer
        final AtomicReference<BaseResult> listed = new AtomicReference<>();
        // This request is sent but not awaited until after the check below, so both are in flight
        // together.
        ThirdLogin.Interface.operation(activity, ThirdLogin.REQUEST_ACT_GET_ACCOUNT_INFO, token, listed::set);
        LoginStateCheckResult check = (LoginStateCheckResult) call(ThirdLogin.REQUEST_ACT_CHECK_LOGIN, token);
        waitFor("list", () -> listed.get() != null);
        // Logged in through QQ but not yet bound to a site account.
        assertTrue(check.isUser_login_by_third_party());
        assertFalse(check.isUser_bind_third_party());

        final AtomicReference<BaseResult> bound = new AtomicReference<>();
        // A wrong password is refused with an error message rather than an error code check.
        ThirdLogin.Interface.bindAccount(activity, "zhangsan", "wrong", token, bound::set);
        waitFor("bind refused", () -> bound.get() != null);
        assertEquals("用户名或密码错误", bound.get().getErr_msg());
        // Cleared so the next wait sees only the second bind's answer.
        bound.set(null);
        ThirdLogin.Interface.bindAccount(activity, "zhangsan", "123456", token, bound::set);
        waitFor("bind", () -> bound.get() != null);
        assertEquals("0", bound.get().getErr_code());
        assertTrue(((LoginStateCheckResult) call(ThirdLogin.REQUEST_ACT_CHECK_LOGIN, token)).isUser_bind_third_party());
        AccountInfoResult list = (AccountInfoResult) call(ThirdLogin.REQUEST_ACT_GET_ACCOUNT_INFO, token);
        // After binding, the account list holds exactly one third-party entry.
        assertEquals(1, list.getThird_party().size());

        final AtomicReference<BaseResult> unbound = new AtomicReference<>();
        AlertDialog dialog = unbindDialog(token, unbound);
        // Each row shows the platform name, a colon and the account's nickname.
        assertEquals("QQ:QQ用户zhao", dialog.getListView().getAdapter().getItem(0).toString());
        // unbind with no row chosen sends nothing
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((LoginStateCheckResult) call(ThirdLogin.REQUEST_ACT_CHECK_LOGIN, token)).isUser_bind_third_party());
        assertNull(unbound.get());
        dialog = unbindDialog(token, unbound);
        // Choosing row 0 first makes the same button send the unbind.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("unbind", () -> unbound.get() != null);
        assertEquals("0", unbound.get().getErr_code());
        assertFalse(((LoginStateCheckResult) call(ThirdLogin.REQUEST_ACT_CHECK_LOGIN, token)).isUser_bind_third_party());
        assertTrue(((AccountInfoResult) call(ThirdLogin.REQUEST_ACT_GET_ACCOUNT_INFO, token)).getThird_party().isEmpty());
    }

    private AlertDialog unbindDialog(String token, AtomicReference<BaseResult> result) {
        // Reset first so the wait sees this call's dialog rather than an earlier one.
        ShadowAlertDialog.reset();
        ThirdLoginHelper.doUnbindOperate(activity, token, result::set);
        waitFor("account list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void anUnknownTokenIsHandedBackWithoutADialog() {
        final AtomicReference<BaseResult> got = new AtomicReference<>();
        // With an unknown token the refusal goes to the callback and no account dialog is shown.
        ThirdLoginHelper.doUnbindOperate(activity, "no-such-token", got::set);
        waitFor("refusal", () -> got.get() != null);
        assertEquals("请先登录", got.get().getErr_msg());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // so is a request that fails on the network
        Share.Instance.init("ybnewmedia", "http://localhost:1/api/?");
        // A connection refused on port 1 comes back as a result with error code "-1" instead of an
        // exception.
        assertEquals("-1", call(ThirdLogin.REQUEST_ACT_CHECK_LOGIN, "t").getErr_code());
    }
}
