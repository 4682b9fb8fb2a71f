/*
 * Searches from the main screen's search button. page types a keyword, presses search, selects a
 * result tab and waits until that tab's fragment has loaded a page and stopped refreshing. The
 * posts tab is checked first: it shows ten items, then thirteen distinct ones after paging, and a
 * tapped row opens the video detail screen. The break-news tab finds two items that contain the
 * keyword. A keyword with no results hides the list and shows the empty notice.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.VideoDetalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static SearchPageFragment page(SearchModuleActivity search, String keyword, int tab) {
        ((EditText) search.findViewById(R.id.tv_search_keyword)).setText(keyword);
        search.findViewById(R.id.tv_search_button).performClick();
        ViewPager pager = (ViewPager) search.findViewById(R.id.teltezo_tab_pager_view_pager);
        // The tab is selected and the looper idled before the lookup, so the pager has created the
        // fragment that instantiateItem hands back for that position.
        pager.setCurrentItem(tab);
        ShadowLooper.idleMainLooper();
        SearchPageFragment page = (SearchPageFragment) pager.getAdapter().instantiateItem(pager, tab);
        // A page_index above zero means at least one page of results has arrived, and the refresh
        // check makes sure that load has finished.
        waitFor("results", () -> page.mQuery.page_index > 0 && !page.mListHelper.getSwipeRefreshLayout().isRefreshing());
        return page;
    }

    @Test
    public void aKeywordListsPostsPageByPageAndBreakNewsOrTheEmptyNotice() {
        MainActivity main = MainScreens.open();
        main.findViewById(R.id.tv_main_search).performClick();
        // The search screen is built from the intent the main screen started, so it receives
        // whatever extras the button put in.
        SearchModuleActivity search = Robolectric.buildActivity(SearchModuleActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();

        SearchPageFragment posts = page(search, "新", 0);
        RecyclerView list = posts.mListHelper.getRecyclerView();
        assertEquals(10, posts.mPagerAdapter.getItemCount());
        // Scrolling far past the end asks for the next page. With the server's data the list then
        // grows from 10 to 13 items.
        list.scrollBy(0, 10000);
        waitFor("the next page", () -> posts.mPagerAdapter.getItemCount() == 13);
        // Counting distinct ids checks that the second page appended new items and did not repeat
        // the first ten.
        assertEquals(13, posts.mPagerAdapter.getList().stream().map(item -> item.id).distinct().count());
        list.scrollToPosition(0);
        // After scrolling back, row 0 must be laid out again before its view can be tapped.
        waitFor("rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(VideoDetalActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        SearchPageFragment breaks = page(search, "新", 1);
        assertEquals(2, breaks.mAdapter.getItemCount());
        assertTrue(breaks.mAdapter.getList().get(0).content.contains("新"));

        // The same helper is reused with a new keyword on the same screen. Tab 0 is searched
        // again, so the empty notice belongs to the posts tab.
        SearchPageFragment none = page(search, "火星", 0);
        assertEquals(View.GONE, none.mListHelper.getRecyclerView().getVisibility());
        assertEquals(View.VISIBLE, none.searchEmpty.getVisibility());
    }
}
