/*
 * Drives WebViewActivity through its static navigate and navigateEx calls from a plain activity,
 * then builds the started screen from the recorded intent to check which URL loads, which header
 * shows, how back behaves, that an empty or null URL only shows a toast, and that the cookie flag
 * clears cookies.
 */
package com.teltezo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.teltezo.comm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "http://www.tvstation.example/h5/page1.html";
    /** the screen the callers navigate from */
    private final Activity from = Robolectric.buildActivity(Activity.class).setup().get();

    /** the screen the last navigate call started */
    private WebViewActivity started() {
        // getNextStartedActivity removes the intent it returns, so each started() must follow
        // exactly one navigate call; calling it twice without a navigate fails the null check.
        Intent it = shadowOf(from).getNextStartedActivity();
        assertNotNull(it);
        return Robolectric.buildActivity(WebViewActivity.class, it).setup().get();
    }

    @Test
    public void navigateLoadsTheUrlUnderTheTitleAndBackWalksHistoryFirst() {
        WebViewActivity.navigateEx(from, PAGE, "节目单");
        WebViewActivity a = started();
        WebView web = (WebView) a.findViewById(R.id.webyan);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        TextView title = (TextView) a.findViewById(R.id.newtitle);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("节目单", title.getText().toString());
        // With a non-empty title the title text shows and the header image is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.header_img_title).getVisibility());

        // the page loaded and a link in it was followed (the test WebView keeps no history itself);
        // back returns to the first page, then closes the screen
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory("http://www.tvstation.example/h5/page2.html");
        a.onBackPressed();
        assertEquals(PAGE, web.getUrl());
        assertFalse(a.isFinishing());
        // History is now at its first entry, so the header back button finishes the screen, the
        // same history-first rule as onBackPressed.
        a.findViewById(R.id.header_btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void yaanExtraPicksTheHeaderOverTheTitle() {
        // The third argument is the yaan string: "true" shows the header image and hides the title
        // text, "false" does the reverse.
        WebViewActivity.navigate(from, PAGE, "true");
        WebViewActivity a = started();
        assertEquals(View.VISIBLE, a.findViewById(R.id.header_img_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.newtitle).getVisibility());

        WebViewActivity.navigate(from, PAGE, "false");
        a = started();
        assertEquals(View.GONE, a.findViewById(R.id.header_img_title).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.newtitle).getVisibility());

        // no yaan and an empty title: the header stays as laid out
        WebViewActivity.navigate(from, PAGE);
        a = started();
        assertEquals(View.VISIBLE, a.findViewById(R.id.header_img_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.newtitle).getVisibility());
    }

    @Test
    public void emptyUrlOnlyToasts() {
        // Neither entry point starts a screen for an empty or null URL; the toast is the only
        // effect, and the reset between the checks makes the second assertion see its own toast.
        WebViewActivity.navigate(from, "", "true");
        assertEquals("url 地址为空！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        WebViewActivity.navigateEx(from, null, "标题", true);
        assertEquals("url 地址为空！", ShadowToast.getTextOfLatestToast());
        // Checked once after both calls, this proves neither of them started an activity.
        assertNull(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void cookieExtraClearsCookiesBeforeLoading() {
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie(PAGE, "sid=abc");
        // With the flag false, the cookie set before navigating survives the screen's setup.
        WebViewActivity.navigateEx(from, PAGE, "", false);
        started();
        assertNotNull(cm.getCookie(PAGE));

        // With the flag true, the screen clears cookies while it sets up, so the same cookie is
        // gone afterwards.
        WebViewActivity.navigateEx(from, PAGE, "", true);
        started();
        assertNull(cm.getCookie(PAGE));
    }
}
