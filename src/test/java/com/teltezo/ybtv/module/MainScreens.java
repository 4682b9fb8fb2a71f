/*
 * Helpers shared by the main-screen tests. open starts the server, builds a visible MainActivity
 * and blocks until the news page's inner pager has an adapter, so later lookups find the tabs
 * loaded. tab clicks a bottom tab and finds its page by the tag that FragmentPagerAdapter gives
 * each position. pager and grid return null until the views and adapters exist, so they can sit
 * inside waitFor conditions. codes reads the stored news-tab codes of one area from the database.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.db.TVSQLiteOpenHelper;
import com.teltezo.ybtv.model.MainNewsTab;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

final class MainScreens {

    /** the main screen once its news tabs are in */
    static MainActivity open() {
        // Started before the activity is built, so the requests the screen makes while it is set
        // up have a server to reach.
        StandInServer.startForTests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Polls until the news page (position 0, reached with -1) has its inner pager and that
        // pager has an adapter. pager is called twice because each call looks the view up again.
        waitFor("news tabs", () -> pager(tab(main, -1)) != null && pager(tab(main, -1)).getAdapter() != null);
        return main;
    }

    /** taps bottom tab i (none for -1) and returns its page (the news page for -1) */
    static Fragment tab(MainActivity main, int i) {
        // With -1 nothing is clicked, so the call returns whatever fragment already sits at
        // position 0.
        if (i >= 0) {
            ((ViewGroup) main.findViewById(R.id.tv_main_tab_layout)).getChildAt(i).performClick();
            // Runs the work the click posted, so the outer pager has switched and created the
            // fragment before the lookup.
            ShadowLooper.idleMainLooper();
        }
        // Math.max maps -1 to position 0. For example, tab(main, 2) looks for the tag
        // "android:switcher:" plus the pager id plus ":2". The result is null if that page was
        // never created.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tv_main_tab_view_pager + ":" + Math.max(i, 0));
    }

    static ViewPager pager(Fragment page) {
        // Gives null while the page or its view is missing, so callers can poll it instead of
        // failing.
        return page == null || page.getView() == null ? null : (ViewPager) page.getView().findViewById(R.id.teltezo_tab_pager_view_pager);
    }

    /**
     * Returns the first child fragment of the given class, or null. Subclasses match too, because
     * isInstance is used.
     */
    static <T extends Fragment> T child(Fragment page, Class<T> type) {
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** the grid of a child page, once it has data */
    static GridView grid(Fragment page, Class<? extends Fragment> type, int id) {
        Fragment child = child(page, type);
        GridView grid = child == null || child.getView() == null ? null : (GridView) child.getView().findViewById(id);
        // A grid that is laid out but has no adapter yet counts as not ready and gives null.
        return grid == null || grid.getAdapter() == null ? null : grid;
    }

    /** the stored news tabs of 城区 */
    static String codes() throws Exception {
        String codes = "";
        for (MainNewsTab tab : TVSQLiteOpenHelper.getDBDao(RuntimeEnvironment.getApplication(), MainNewsTab.class)
                .queryForEq("area_code", "chengqu")) {
            // Each code is followed by one space, so two stored tabs give, for example, "cq_ys
            // cq_news ".
            codes += tab.getCode() + " ";
        }
        return codes;
    }
}
