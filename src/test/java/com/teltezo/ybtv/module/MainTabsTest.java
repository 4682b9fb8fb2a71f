/*
 * Walks the main screen's bottom tabs. The live tab shows a top segment bar that follows its own
 * pager both ways and hides the logo. The disclosure tab holds a DiscloseTopicFragment. The news
 * tab hides the top bar and shows the logo, toolbar button and search. Back leaves on a second
 * press within the hint window, but not on a press after the window has passed.
 */
package com.teltezo.ybtv.module;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void bottomTabsShowTheirPagesTheTopTabsFollowTheLivePagerAndBackTwiceLeaves() throws Exception {
        MainActivity main = MainScreens.open();
        SegmentTabLayout top = (SegmentTabLayout) main.findViewById(R.id.tv_main_top_tab_layout);
        View logo = main.findViewById(R.id.tv_main_logo);
        // Tapping bottom tab 1 returns its page, whose inner pager is the one the top segment bar
        // drives.
        ViewPager live = MainScreens.pager(MainScreens.tab(main, 1));
        // The outer pager index matches the tapped bottom tab.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.tv_main_tab_view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals("点播", ((TextView) top.getChildAt(1)).getText().toString());

        // A tap on the second top segment should move the live pager. Idling lets the posted page
        // change finish first.
        top.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, live.getCurrentItem());
        // The sync also runs the other way: moving the pager in code moves the top bar back to
        // segment 0.
        live.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, top.getCurrentTab());

        assertTrue(MainScreens.tab(main, 2) instanceof DiscloseTopicFragment);
        MainScreens.tab(main, 0);
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.teltezo_toolbar_right).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_search).getVisibility());

        // a hint first; a second back within 2 s leaves
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waiting past the 2 s window makes the next back press only show the hint again. The
        // press straight after it falls inside the new window and finishes the activity.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
