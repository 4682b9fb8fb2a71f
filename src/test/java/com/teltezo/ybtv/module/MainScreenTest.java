package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void theMainScreenShowsTheAreaAndItsNewsTabsAboveTheFiveBottomTabs() {
        StandInServer.startForTests();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        final TextView district = (TextView) main.findViewById(R.id.tv_main_district_select);
        waitFor("areas", () -> district.getText().length() > 0);
        // no area kept from an earlier start: the server's first area
        assertEquals("城区", district.getText().toString());
        assertEquals(2, ExAPPlication.getApplication().getAreas().size());
        assertEquals("chengqu", ExAPPlication.getApplication().getCurArea().getArea_code());

        CommonTabLayout tabs = (CommonTabLayout) main.findViewById(R.id.tv_main_tab_layout);
        String[] titles = {"资讯", "宜视", "说说", "专题", "发现"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) ((ViewGroup) tabs.getChildAt(i)).getChildAt(1)).getText().toString());
        }

        // the news page (first tab): the default news tabs of 城区
        waitFor("news tabs", () -> {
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
    }
}
