/*
 * Checks the main screen's web tabs after a real login. web returns a page's WebView shadow, and
 * when given a url it first asks the page's WebViewClient to handle it and requires the client to
 * take it over. On the find tab, the first page and same-host links get the access token and area
 * code appended, while another host loads unchanged. The topic tab opens same-host links in
 * WebModuleActivity and script-opened articles in ImageArticleModelActivity. A campaign fragment
 * added by hand keeps its page when shown again, keeps the token out of its logs and turns back
 * presses into page back steps.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.ui.WebDelegate;
import com.teltezo.newmediabaselibs.module.ui.WebModuleHelper;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.activity.ImageArticleModelActivity;
import com.teltezo.ybtv.net.ExWebUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    static ShadowWebView web(WebModuleHelper page, String url) {
        WebView view = page.getWebDelegate().getKWebView().getWebView();
        if (url != null) {
            // true from shouldOverrideUrlLoading means the client dealt with the url itself, so
            // the WebView does not load it as given.
            assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        }
        return shadowOf(view);
    }

    @Test
    public void webTabsKeepTokenAndAreaOnTheirHostAndOpenTappedLinksAndPosts() {
        MainActivity main = MainScreens.open();
        ExWebUtil.getInstance().login(main, "zhangsan", "123456", "", new KCallback.EmptyKCallback<>());
        waitFor("login", () -> Init.get().isLogin());
        // The token part is built once from the logged-in user, so every expected address below
        // uses the same value.
        String token = "access_token=" + Init.get().getUser().getAccessToken();

        WebModuleHelper find = ((MainWebFragment) MainScreens.tab(main, 4)).getWebModuleDelegate();
        assertEquals("http://media.example/h5/?mod=web&ctl=cms&act=column_list&column_code=app_faxian&app_key=YOUR_APP_KEY&"
                + token + "&area_code=chengqu", web(find, null).getLastLoadedUrl());
        // A same-host link keeps its own query and gets the token and area code added after it, so
        // "?id=3" becomes "?id=3&access_token=…&area_code=chengqu".
        assertEquals("http://media.example/h5/?id=3&" + token + "&area_code=chengqu", web(find, "http://media.example/h5/?id=3").getLastLoadedUrl());
        // An address on another host is loaded exactly as given.
        assertEquals("http://www.weather.example/", web(find, "http://www.weather.example/").getLastLoadedUrl());

        WebModuleHelper topic = ((MainWebFragment) MainScreens.tab(main, 3)).getWebModuleDelegate();
        // On the topic tab a same-host link is not loaded in place but handed to a new
        // WebModuleActivity, with the token and area added to its url extra.
        web(topic, "http://media.example/h5/?id=4");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(WebModuleActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://media.example/h5/?id=4&" + token + "&area_code=chengqu", link.getStringExtra("url"));
        ((WebDelegate.PageBridge) web(topic, null).getJavascriptInterface(WebDelegate.JS_INTERFACE_NAME))
                .openPost("{\"post_id\":1,\"post_type\":\"article\",\"title\":\"市政府召开常务会议\"}");
        // Opening a post finishes later, so peek waits without consuming the intent that the next
        // line reads.
        waitFor("the post", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ImageArticleModelActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        CampaignModuleFragment campaign = (CampaignModuleFragment) CampaignModuleFragment.newInstance("http://www.tv-portal.example/h5/c");
        // commitNow attaches the fragment at once, so its views and web delegate exist before the
        // area event is posted.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, campaign).commitNow();
        // Posted sticky, so a subscriber that registers after the post still receives the current
        // area.
        EventBus.getDefault().postSticky(main.new AreaEvent(ExAPPlication.getApplication().getCurArea()));
        ShadowWebView page = web(campaign.getWebModuleDelegate(), "http://www.tv-portal.example/h5/c/2");
        // started again in the same area: no reload
        campaign.setUserVisibleHint(false);
        campaign.setUserVisibleHint(true);
        // On this page only the token is appended, not the area code.
        assertEquals("http://www.tv-portal.example/h5/c/2?" + token, page.getLastLoadedUrl());
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("CampaignModuleFragment")) {
            assertFalse(log.msg.contains(token));
        }
        // With back history on the page, back steps the page back once and leaves the activity
        // open.
        page.setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(main.isFinishing());
    }
}
