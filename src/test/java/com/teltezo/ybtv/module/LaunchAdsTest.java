/*
 * Covers the launch path for an app that has started before. StartTest.launch returns the intent
 * the launcher starts: AdvertisingActivity with the server's two launch ads, or MainActivity when
 * there are none. AdvertisingActivity shows one pager page and one dot per ad and moves to
 * MainActivity after three seconds of main-looper time, unless it is destroyed or an ad is tapped
 * first. One intent is reused to build three separate activities. server.store.launchAds is
 * cleared only inside try, so it is restored for other tests.
 */
package com.teltezo.ybtv.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.util.ExPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchAdsTest {

    @Test
    public void laterStartsShowTheLaunchAdsWhichGiveWayToTheMainScreenAfterThreeSecondsOrToATappedAd() {
        StandInServer server = StandInServer.startForTests();
        // IS_FIRST set to false marks the app as started before, which is the case this test
        // covers.
        ExPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), ExPreferencesUtils.IS_FIRST, false);
        Intent next = StartTest.launch();
        assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((ArrayList<Ad>) next.getSerializableExtra("ads")).size());

        // two pages, two dots; after 3 s the main screen
        ActivityController<AdvertisingActivity> controller = Robolectric.buildActivity(AdvertisingActivity.class, next).setup();
        AdvertisingActivity ads = controller.get();
        assertEquals(2, ((ViewPager) ads.findViewById(R.id.photoPager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) ads.findViewById(R.id.viewGroupLayout)).getChildCount());
        // Idling 2900 ms and then 100 ms pins the switch to 3000 ms: nothing has started at 2900
        // ms, and MainActivity has started at 3000 ms.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(ads).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(ads).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ads.isFinishing());
        controller.pause().stop().destroy();
        // left within the 3 s: no main screen follows
        AdvertisingActivity left = Robolectric.buildActivity(AdvertisingActivity.class, next).setup().pause().stop().destroy().get();
        // This screen was destroyed right after setup. Idling 4 s, past the 3 s timer, starts
        // nothing, so destroying the screen must cancel the timer.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(left).getNextStartedActivity());

        // a tap on the first ad opens its page instead, and the timer no longer fires
        AdvertisingActivity tapped = Robolectric.buildActivity(AdvertisingActivity.class, next).setup().visible().get();
        ((ViewPager) tapped.findViewById(R.id.photoPager)).getChildAt(0).performClick();
        // The tap on pager child 0 starts AdWebActivity with that ad's AdMediaItem and finishes
        // the ad screen.
        Intent ad = shadowOf(tapped).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://www.tv-portal.example/h5/ad/launch1", ((AdMediaItem) ad.getSerializableExtra("ad")).getAd_url());
        assertTrue(tapped.isFinishing());
        // Idling past 3 s after the tap starts nothing further, so the tap also cancels the timer.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(tapped).getNextStartedActivity());

        // without launch ads the launcher goes straight to the main screen
        List<JsonObject> kept = new ArrayList<>(server.store.launchAds);
        // The list is copied before it is cleared and restored in finally, so a failed assertion
        // still leaves the server's ads for later tests.
        server.store.launchAds.clear();
        try {
            assertEquals(MainActivity.class.getName(), StartTest.launch().getComponent().getClassName());
        } finally {
            server.store.launchAds.addAll(kept);
        }
    }
}
