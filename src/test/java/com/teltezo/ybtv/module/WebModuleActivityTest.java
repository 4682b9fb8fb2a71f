/*
 * Drives WebModuleActivity and MainWebActivity from a bare host activity supplied by the Pages
 * helpers. An empty address is refused with a toast and no screen opens. A real address loads with
 * the given title and the share button hidden. The page's JavaScript bridge is then called by hand
 * to reveal share, like and comment controls. Liking and unliking go through the server, the
 * comment box opens comments with the post's id and type, and login opens the login screen until a
 * user is logged in. Finally the weather tab page gets the current area's code appended.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.teltezo.newmediabaselibs.module.ui.WebDelegate;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.model.Area;
import com.teltezo.ybtv.model.GytvCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebModuleActivityTest {
    private static final String PAGE = "http://www.tv-portal.example/h5/vote";

    private static String toastAfter(Runnable pageCall) {
        // Runs one bridge call, then drains the main looper so any UI work the call posted has run
        // before the latest toast is read.
        pageCall.run();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theWebPageAndWhatItsScriptsAskFor() {
        StandInServer server = StandInServer.startForTests();
        Activity host = host();
        WebModuleActivity.start(host, "", "投票");
        assertEquals("url 地址为空！", ShadowToast.getTextOfLatestToast());
        // next reports the activity the host started, and null confirms nothing was opened.
        assertNull(next(host));

        WebModuleActivity.start(host, PAGE, "投票", true);
        final WebModuleActivity web = open(WebModuleActivity.class, shadowOf(host).getNextStartedActivity());
        assertEquals("投票", web.getMTitle());
        assertEquals(PAGE, page(web));
        assertEquals(View.GONE, web.getToolbarShare().getVisibility());

        // what the page's script calls
        final WebDelegate.PageBridge bridge = (WebDelegate.PageBridge) shadowOf((WebView) web.findViewById(R.id.teltezo_web_view_layout_web_view))
                .getJavascriptInterface(WebDelegate.JS_INTERFACE_NAME);
        toastAfter(() -> bridge.showShare("post", "5"));
        assertEquals(View.VISIBLE, web.getToolbarShare().getVisibility());
        toastAfter(() -> bridge.showLike("post", "5"));
        View like = web.getToolbarLike();
        like.performClick();
        // The like goes over the network, so the toast is polled instead of read at once.
        waitFor("like", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server counts likes under a "type:id" key, here post and 5.
        assertEquals(1, (int) server.store.likes.get("post:5"));
        // A second tap on the same control takes the like back.
        like.performClick();
        waitFor("unlike", () -> "清除点赞成功".equals(ShadowToast.getTextOfLatestToast()));

        toastAfter(() -> bridge.showComment("post", "5"));
        web.findViewById(R.id.teltezo_mm_comment_box).performClick();
        Intent comments = shadowOf(web).getNextStartedActivity();
        // The two extras are joined only so that one assertion checks both.
        assertEquals("5 post", comments.getStringExtra("id") + " " + comments.getStringExtra("type"));

        toastAfter(bridge::showLogin);
        assertEquals("UserLoginActivity", next(web));
        // Logging in directly changes showLogin's behaviour, and it now shows a toast instead of
        // opening the login screen.
        GytvCenter.login(1, "zhangsan", "123456", "token", "张三", "", "", "");
        assertEquals("用户己登陆！", toastAfter(bridge::showLogin));

        // the main screen has picked the area by then
        ExAPPlication.getApplication().setCurArea(new Gson().fromJson("{area_code:'chengqu'}", Area.class));
        MainWebActivity.start(host, "http://www.tv-portal.example/h5/weather", "天气");
        MainWebActivity tab = (MainWebActivity) org.robolectric.Robolectric.buildActivity(MainWebActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        assertEquals("天气", tab.getMTitle());
        // The area code is added as a query parameter: the weather page plus "?area_code=chengqu".
        assertEquals("http://www.tv-portal.example/h5/weather?area_code=chengqu", page(tab));
    }
}
