/*
 * Opens the audio-video bottom tab, selects its second top segment and waits until the VodFragment
 * child has adapters on both its grid and its banner pager. It checks five banner slides and three
 * grid columns. It then taps the logo in the second column's view and expects
 * MediaInfoOnlyModuleActivity to open with that column's title.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VodTest {

    @Test
    public void onDemandShowsFiveSlidesAndChildColumnsWhoseLogosOpenThem() {
        MainActivity main = MainScreens.open();
        Fragment av = MainScreens.tab(main, 1);
        ((ViewGroup) main.findViewById(R.id.tv_main_top_tab_layout)).getChildAt(1).performClick();
        // The grid and the banner fill from separate loads, so the wait covers both before
        // anything is counted.
        waitFor("the on-demand page", () -> MainScreens.grid(av, VodFragment.class, R.id.tv_vod_list_item_data) != null
                && MainScreens.child(av, VodFragment.class).mBannerHelper.getViewPager().getAdapter() != null);
        assertEquals(5, MainScreens.child(av, VodFragment.class).mBannerHelper.getViewPager().getAdapter().getCount());

        GridView grid = MainScreens.grid(av, VodFragment.class, R.id.tv_vod_list_item_data);
        assertEquals(3, grid.getAdapter().getCount());
        // getView with a null convertView builds a fresh item view carrying the same click
        // listener, so the logo can be tapped without the grid laying it out.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_vod_list_item_data_logo).performClick();
        Intent column = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaInfoOnlyModuleActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("健康养生堂", column.getStringExtra("title"));
    }
}
