/*
 * Runs the app's first launch. launch finds the manifest's launcher intent, builds the splash
 * screen from it, waits until the splash finishes and returns the intent it started. The test
 * expects the guide to open with four pages. It checks that a drag leaves the guide from the last
 * page and not from the third. Then it builds the main screen from the guide's intent and waits
 * for the located district to appear and the first-run flag to be cleared.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.util.ExPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** starts the manifest's launcher and returns the screen it hands over to */
    static Intent launch() {
        // The intent comes from the manifest's launcher entry, so the splash is started with the
        // action and category a home screen would use.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The splash finishes when it hands over, so once it is finishing its next started
        // activity is the screen to check.
        waitFor("the next screen", () -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** a finger drag to the left, as far as the pager lets it go */
    private static void drag(ViewPager pager) {
        // Moves half the pager's width to the left, the direction of the next page. Idling
        // afterwards runs whatever the guide posts in response.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFirstRunShowsTheFourGuidePagesAndASwipePastTheLastOpensTheMainScreen() {
        StandInServer.startForTests();
        // The application under test is the app's own class, and its static accessor returns that
        // same instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExAPPlication);
        assertEquals(ExAPPlication.getApplication(), RuntimeEnvironment.getApplication());

        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().visible().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.photoPager);
        assertEquals(4, pager.getAdapter().getCount());

        // a drag on the third page only turns the page
        pager.setCurrentItem(2, false);
        drag(pager);
        assertNull(shadowOf(guide).getNextStartedActivity());

        // On the last page there is no next page to turn to. The same drag makes the guide start
        // the main screen and finish.
        pager.setCurrentItem(3, false);
        drag(pager);
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the launcher asked for the location: the first run takes the located area, then ends
        TextView district = Robolectric.buildActivity(MainActivity.class, toMain).setup().get().findViewById(R.id.tv_main_district_select);
        // The label is filled only once areas load, so the wait avoids asserting on the empty
        // initial text.
        waitFor("areas", () -> district.getText().length() > 0);
        assertEquals("县区", district.getText().toString());
        // The default true comes back only if the flag was never written, so false shows that the
        // first run stored it.
        assertFalse(ExPreferencesUtils.getBoolean(guide, ExPreferencesUtils.IS_FIRST, true));
    }
}
