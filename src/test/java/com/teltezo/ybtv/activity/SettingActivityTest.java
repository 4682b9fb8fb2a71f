/*
 * Runs settings while logged out: password change and feedback each toast a login request and
 * start the login screen. It then clears a file placed in the app's cache folder, opens About as a
 * web page and checks for updates. Last it logs in a new user, refreshes the screen and logs out.
 * The logout must clear both login states and the site's cookie.
 */
package com.teltezo.ybtv.activity;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.teltezo.activity.WebViewActivity;
import com.teltezo.comm.util.KStorage;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.GytvCenter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingActivityTest extends UserScreens {
    private static final String SITE = "http://www.tv-portal.example/";

    @Test
    public void cacheAboutUpdateLoginNeedsAndLogout() throws Exception {
        ActivityController<SettingActivity> shown = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity setting = shown.get();
        // getNextStartedActivity removes each intent from the queue, so each row is checked
        // against its own start.
        for (int row : new int[]{R.id.linearModify, R.id.linearReturn}) {
            setting.findViewById(row).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertEquals(UserLoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }

        // The file sits in a subfolder of the cache, so the clearing must also reach nested files.
        File cached = new File(KStorage.getAndroidDataPath() + setting.getPackageName() + "/cache/a/old.png");
        // mkdirs and createNewFile return false if the file is left over from an earlier run, so a
        // leftover fails here rather than passing by mistake.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        setting.findViewById(R.id.linearClear).performClick();
        toastSoon("清除缓存成功");
        assertFalse(cached.exists());

        setting.findViewById(R.id.linearAbout).performClick();
        // About is not started at once, so the test waits for the queued start.
        waitFor("about", () -> shadowOf(setting).peekNextStartedActivity() != null);
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://www.tv-portal.example/h5/about", about.getStringExtra("_data"));

        setting.findViewById(R.id.linearCheck).performClick();
        // The update check needs a server reply, so the row's text is awaited.
        textSoon(setting, R.id.version_toast, "有新版本");

        logInAsNewUser("qianba", "888888");
        // A cookie is set for the site after login so the logout can be seen to remove it.
        CookieManager.getInstance().setCookie(SITE, "sid=s1");
        // Pausing and resuming makes the screen show the login: the logout label and, for a
        // password user, a hidden bind row.
        shown.pause().resume();
        assertEquals("退出登录", text(setting, R.id.logout));
        assertEquals(View.GONE, setting.findViewById(R.id.line_bind).getVisibility());
        setting.findViewById(R.id.logout).performClick();
        // The logout toast is read at once, so logout does not wait for a reply.
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertFalse(GytvCenter.isLogon() || Init.get().isLogin());
        // null means no cookie remains for the site at all.
        assertNull(CookieManager.getInstance().getCookie(SITE));
    }
}
