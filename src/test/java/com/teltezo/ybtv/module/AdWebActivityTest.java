/*
 * Checks two ad screens against StandInServer. AdWebActivity loads the ad URL carried in its
 * extra, and on back it starts MainActivity and finishes. AdPostInfoModuleActivity is given only a
 * post id; it shows the ad title and later loads the address the server returns for that post.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.*;

import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.ui.AdPostInfoModuleActivity;
import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdWebActivityTest {

    @Test
    public void adPagesShowTheAdAndBackFromALaunchAdOpensTheMainScreen() {
        StandInServer.startForTests();
        // a launch ad tapped on the ad screen
        AdWebActivity launchAd = open(AdWebActivity.class, to(AdWebActivity.class).putExtra("ad", new AdMediaItem("http://www.tv-portal.example/h5/ad/1")));
        assertEquals("http://www.tv-portal.example/h5/ad/1", page(launchAd));
        launchAd.onBackPressed();
        // next strips the package, so only the simple class name is compared.
        assertEquals("MainActivity", next(launchAd));
        assertTrue(launchAd.isFinishing());

        // a pushed ad post: only its id, the ad address comes from the server
        AdMediaItem pushed = new AdMediaItem();
        pushed.setPost_id(8);
        // Post id 8 is sent, yet the page waited for ends in ad/7, which shows the loaded address
        // comes from the server's answer rather than from the id.
        final AdPostInfoModuleActivity ad = open(AdPostInfoModuleActivity.class, to(AdPostInfoModuleActivity.class).putExtra("ad", pushed));
        assertEquals(ad.getString(R.string.teltezo_mm_ad_title), ad.getMTitle());
        // The address is loaded only after the server replies, so page is polled rather than read
        // once.
        waitFor("ad page", () -> "http://www.tv-portal.example/h5/ad/7".equals(page(ad)));
    }
}
