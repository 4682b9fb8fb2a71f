/*
 * Checks how the home news tabs are kept in the MainNewsTab table. On a first start the three
 * default codes are stored. When the table already holds tabs, their order comes first and any
 * missing defaults are appended. The expected codes string lists each code followed by one space.
 */
package com.teltezo.ybtv.module;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.HomeItem;
import com.teltezo.ybtv.db.TVSQLiteOpenHelper;
import com.teltezo.ybtv.model.MainNewsTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeNewsTest {

    @Test
    public void defaultTabsAreStoredAndLaterStartsKeepTheOrderAddingNewDefaults() throws Exception {
        Dao<MainNewsTab, Long> dao = TVSQLiteOpenHelper.getDBDao(RuntimeEnvironment.getApplication(), MainNewsTab.class);
        MainScreens.open();
        assertEquals("cq_news cq_local cq_break ", MainScreens.codes());

        // Clearing the table and inserting cq_campaign and then cq_local sets up an order from an
        // earlier start; cq_campaign is not one of the defaults.
        dao.deleteBuilder().delete();
        for (String code : new String[]{"cq_campaign", "cq_local"}) {
            HomeItem item = new Gson().fromJson("{\"code\":\"" + code + "\"}", HomeItem.class);
            item.setAreaCode("chengqu");
            dao.create(new MainNewsTab(item));
        }
        // The pager then holds the 2 stored tabs plus the 2 missing defaults, 4 in all, with the
        // stored ones first.
        KTabPagerAdapter tabs = (KTabPagerAdapter) MainScreens.pager(MainScreens.tab(MainScreens.open(), -1)).getAdapter();
        assertEquals(4, tabs.getCount());
        assertEquals("活动", tabs.getPageTitle(0));
        assertEquals("本地", tabs.getPageTitle(1));
        assertEquals("cq_campaign cq_local cq_news cq_break ", MainScreens.codes());

        // pages by module type: a link, a column by its tpl_key, break news
        assertEquals("http://www.tv-portal.example/h5/campaign", ((MainWebFragment) tabs.getItem(0)).getArguments().getString("url"));
        // Each tab's fragment follows its module type. Tab 1 is a MediaInfoModuleFragment whose
        // Column code is app_local, not the tab code cq_local.
        assertEquals("app_local", ((Column) ((MediaInfoModuleFragment) tabs.getItem(1)).getArguments().getSerializable("column")).getCode());
        assertTrue(tabs.getItem(3) instanceof DiscloseTopicFragment);
    }
}
