/*
 * Runs WebModuleDelegate inside Host, an activity that forwards its lifecycle calls and back
 * presses to the delegate and records EventBus events. open() starts Host with the delegate's
 * bundle (page URL, title, auth flag, id 12), and login() creates a session and stores it as the
 * logged-in user. The tests check the URL the WebView loaded, which has an access_token only for
 * auth pages with a logged-in user. They also check that page calls on the JavaScript bridge from
 * another thread become main-thread events carrying their parameters, that coming back after a
 * login reloads with the token, and that back walks the WebView's history before finishing.
 */
package com.teltezo.newmediabaselibs.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.event.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebModuleDelegateTest {
    private static final String PAGE = "http://www.tv-portal.example/h5/post/12";

    /** joins the delegate the way the app's web module screen does */
    public static class Host extends KBaseActivity {
        /**
         * One delegate per Host instance.
         */
        final WebModuleDelegate delegate = WebModuleDelegate.with();
        final List<Object> events = new ArrayList<>();

        @Override protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The delegate sets up its views from the activity before loadData loads the page.
            delegate.onCreate(savedInstanceState, this);
            delegate.loadData(this);
            EventBus.getDefault().register(this);
        }
        /**
         * delegate.onStart runs on every start, which is how a return from the login screen
         * reloads the page with the new token.
         */
        @Override protected void onStart() { delegate.onStart(); super.onStart(); }
        /**
         * super.onBackPressed is not called; the delegate alone decides between going back in
         * history and finishing.
         */
        @Override public void onBackPressed() { delegate.onBackPressed(this); }
        /**
         * Takes every posted event but records only those delivered on the main thread, so the
         * count of five also checks the delivery thread.
         */
        public void onEvent(Object event) { if (Looper.myLooper() == Looper.getMainLooper()) events.add(event); }
    }

    private static ActivityController<Host> open(boolean isAuth) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class);
        intent.putExtras(WebModuleDelegate.getBundle(PAGE, "投票", isAuth, 12));
        // setup() takes the activity through create, start and resume, so the first page load has
        // already happened.
        return Robolectric.buildActivity(Host.class, intent).setup();
    }

    private static WebView web(Host host) {
        return (WebView) host.findViewById(R.id.teltezo_web_view_layout_web_view);
    }

    private static String login() {
        // Creates a session for user id 1 in the server's store and returns its token.
        String token = StandInServer.startForTests().store.newSession(1, null);
        // The token stored here is the one the delegate appends to auth pages.
        Init.get().getUser().setLoginUserInfo(RuntimeEnvironment.getApplication(), "zhangsan", "123456", token);
        return token;
    }

    @Test
    public void pageLoadsWithTheTokenAndItsBridgePostsEachEventWithItsParameters() throws Exception {
        String token = login();
        Host host = open(true).get();
        // The token is added as an access_token query parameter.
        assertEquals(PAGE + "?access_token=" + token, shadowOf(web(host)).getLastLoadedUrl());

        // The bridge object is the one the delegate registered under JS_INTERFACE_NAME.
        final WebDelegate.PageBridge bridge = (WebDelegate.PageBridge) shadowOf(web(host)).getJavascriptInterface(WebDelegate.JS_INTERFACE_NAME);
        // the page calls in on the WebView's own thread; the events arrive on the main thread
        Thread page = new Thread(() -> {
            bridge.openPost("{\"post_id\":12,\"post_type\":\"link\"}");
            bridge.showShare("post", "12");
            bridge.showLike("post", "13");
            bridge.showComment("images", "3");
            bridge.showLogin();
        });
        page.start();
        page.join();
        // Runs the main-thread messages the bridge posted, so the events reach onEvent before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> e = host.events;
        assertEquals(5, e.size());
        assertEquals("{\"post_id\":12,\"post_type\":\"link\"}", ((OpenPostEvent) e.get(0)).getInvokeParameters().getJson());
        assertEquals("post", ((ShowShareEvent) e.get(1)).getInvokeParameters().getType());
        // getIntId gives the id passed as the string "12" as an int; getId keeps it as the string,
        // as checked for "3" below.
        assertEquals(12, ((ShowShareEvent) e.get(1)).getInvokeParameters().getIntId());
        assertEquals(13, ((ShowLikeEvent) e.get(2)).getInvokeParameters().getIntId());
        assertEquals("images", ((ShowCommentEvent) e.get(3)).getInvokeParameters().getType());
        assertEquals("3", ((ShowCommentEvent) e.get(3)).getInvokeParameters().getId());
        assertTrue(e.get(4) instanceof ShowLoginEvent);
    }

    @Test
    public void tokenOnlyForAuthPagesALoginReloadsWithItAndBackWalksHistoryFirst() {
        // Logged out first, so the auth page loads without a token.
        Init.get().getUser().clearLoginUserInfo(RuntimeEnvironment.getApplication());
        ActivityController<Host> controller = open(true);
        Host host = controller.get();
        assertEquals(PAGE, shadowOf(web(host)).getLastLoadedUrl());
        // the page asked for a login; the user logs in on the login screen and comes back
        controller.pause().stop();
        String token = login();
        controller.restart().start().resume();
        assertEquals(PAGE + "?access_token=" + token, shadowOf(web(host)).getLastLoadedUrl());

        // The session from the login above is still stored, yet a page opened without auth gets no
        // token.
        host = open(false).get();
        assertEquals(PAGE, shadowOf(web(host)).getLastLoadedUrl());
        // Two history entries make the first back press step to PAGE and the second find no
        // earlier entry and finish.
        shadowOf(web(host)).pushEntryToHistory(PAGE);
        shadowOf(web(host)).pushEntryToHistory("http://www.tv-portal.example/h5/post/13");
        host.onBackPressed();
        assertEquals(PAGE, web(host).getUrl());
        assertFalse(host.isFinishing());
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }
}
