/*
 * Walks through MainActivity against StandInServer. With no stored area it shows the server's
 * first of two areas, the five bottom tab titles and the three default news tabs. Picking the area
 * already chosen only closes the area grid and posts no sticky AreaEvent. Picking the other area
 * updates the area button, the stored area_code preference, the sticky AreaEvent, the news tabs
 * and the logo. A second MainActivity then shows the stored area even though the application's
 * current area was set back to the first.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.baselibs.utils.KPreferencesUtils;
import com.teltezo.ybtv.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenShowsTheAreaAndItsNewsTabsAboveTheFiveBottomTabsAndAPickedAreaStays() {
        StandInServer.startForTests();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final TextView district = (TextView) main.findViewById(R.id.tv_main_district_select);
        // The area name arrives from the server, so the label is empty right after setup.
        waitFor("areas", () -> district.getText().length() > 0);
        // no area kept from an earlier start: the server's first area
        assertEquals("城区", district.getText().toString());
        assertEquals(2, ExAPPlication.getApplication().getAreas().size());
        assertEquals("chengqu", ExAPPlication.getApplication().getCurArea().getArea_code());

        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tv_main_tab_layout);
        String[] titles = {"资讯", "宜视", "说说", "专题", "发现"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            // Child 1 of each tab view is read as its title TextView, so the check depends on that
            // child order in the tab layout.
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
        }

        // the news page (first tab): the default news tabs of 城区
        waitFor("news tabs", () -> {
            // The pager belongs to the first tab's fragment, which may not exist yet, so the
            // lookup is repeated inside the wait and may return null.
            ViewPager news = (ViewPager) main.findViewById(R.id.teltezo_tab_pager_view_pager);
            return news != null && news.getAdapter() != null && news.getAdapter().getCount() > 0;
        });
        ViewPager news = (ViewPager) main.findViewById(R.id.teltezo_tab_pager_view_pager);
        assertNotNull(news);
        String[] newsTabs = {"要闻", "本地", "爆料"};
        assertEquals(newsTabs.length, news.getAdapter().getCount());
        for (int i = 0; i < newsTabs.length; i++) {
            assertEquals(newsTabs[i], news.getAdapter().getPageTitle(i).toString());
        }

        // the same area only closes the grid; another one changes button, logo, stored code, sticky event, news tabs
        district.performClick();
        GridView grid = (GridView) main.mDialogPlus.getHolderView();
        assertTrue(main.mDialogPlus.isShowing());
        // Position 0 is the current area, so the dialog only closes and no sticky AreaEvent is
        // posted.
        grid.performItemClick(null, 0, 0);
        // Running the posted main-looper work applies the dialog's dismissal before it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(!main.mDialogPlus.isShowing() && EventBus.getDefault().getStickyEvent(MainActivity.AreaEvent.class) == null);

        final ImageView logo = (ImageView) main.findViewById(R.id.tv_main_logo);
        // The current drawable is kept so the wait below can tell when a different logo has been
        // set.
        final Drawable before = logo.getDrawable();
        district.performClick();
        grid.performItemClick(null, 1, 1);
        assertEquals("县区", district.getText().toString());
        // The chosen code is read back from the ybnewmedia_area preferences under area_code, with
        // an empty default if it is missing.
        assertEquals("xianqu", KPreferencesUtils.get(main, "ybnewmedia_area", "area_code", ""));
        assertEquals("xianqu", EventBus.getDefault().getStickyEvent(MainActivity.AreaEvent.class).getArea().getArea_code());
        // After the change, the second news tab's title is the area name, so title 1 is polled
        // until it reads 县区.
        waitFor("县区 tabs", () -> "县区".equals(String.valueOf(((ViewPager) main.findViewById(R.id.teltezo_tab_pager_view_pager)).getAdapter().getPageTitle(1))));
        waitFor("the area's logo", () -> logo.getDrawable() != null && logo.getDrawable() != before);

        // Setting the in-memory current area back to the first shows that the new screen takes its
        // area from the stored preference instead.
        ExAPPlication.getApplication().setCurArea(ExAPPlication.getApplication().getAreas().get(0));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final TextView againDistrict = (TextView) again.findViewById(R.id.tv_main_district_select);
        waitFor("areas again", () -> againDistrict.getText().length() > 0);
        assertEquals("县区", againDistrict.getText().toString());
    }
}
