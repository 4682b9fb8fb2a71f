/*
 * Checks that MediaInfoTabStripModuleFragment, built for column 3 with tpl key app_topic, shows
 * one tab per child column and a list page per child. After adding the fragment, the test waits
 * for the view pager's adapter, then counts the tab views inside the strip's first child. It then
 * collects the column ids of the MediaListModuleFragment children and waits for the shown page's
 * list to fill.
 */
package com.teltezo.newmediabaselibs.module.ui;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Column;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoTabStripModuleFragmentTest {

    @Test
    public void oneTabPerChildColumnEachPageFromOperationCenter() {
        StandInServer.startForTests();
        Init.get().init(RuntimeEnvironment.getApplication(), "yantv", false, null).setConfig("ybnewmedia", "http://www.tv-portal.example");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // newInstance takes the activity and the parent column whose child columns become the
        // tabs.
        Fragment strip = MediaInfoTabStripModuleFragment.newInstance(activity, new Column(3, "app_topic", "专题"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, strip).commitNow();

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.teltezo_mm_layout_media_info_tab_strip_view_pager);
        // The tabs arrive asynchronously; the pager gets its adapter once they are in.
        waitFor("tabs", () -> pager.getAdapter() != null);
        // Tab views are the children of the strip view's first child, not of the strip itself.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.teltezo_mm_layout_media_info_tab_strip_view)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // Tabs are checked by title text; the second tab carries the second child column's name.
        assertEquals("民生", ((TextView) tabs.getChildAt(1)).getText().toString());
        // every child page is OperationCenter's tpl_content_only page
        List<Integer> pages = new ArrayList<>();
        // The instanceof check keeps only list pages, skipping any other fragment kind and any
        // null entry.
        for (Fragment page : strip.getChildFragmentManager().getFragments()) {
            if (page instanceof MediaListModuleFragment) {
                // Each page's arguments carry its Column under the key "column".
                pages.add(((Column) page.getArguments().getSerializable("column")).getId());
            }
        }
        // Ids are compared in the order the child fragment manager holds the pages.
        assertEquals("[31, 32]", pages.toString());

        // the shown page lists column 31: header, 3 posts, footer
        final RecyclerView list = (RecyclerView) pager.findViewById(R.id.teltezo_list_recycler_view);
        // 5 = 1 header + 3 posts + 1 footer.
        waitFor("page posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
    }
}
