package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;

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
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        waitFor("the next screen", () -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** a finger drag to the left, as far as the pager lets it go */
    private static void drag(ViewPager pager) {
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theFirstRunShowsTheFourGuidePagesAndASwipePastTheLastOpensTheMainScreen() {
        StandInServer.startForTests();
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

        pager.setCurrentItem(3, false);
        drag(pager);
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
