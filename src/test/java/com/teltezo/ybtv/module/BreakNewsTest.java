/*
 * Checks the break-news list on the main screen's tab at index 2 and on BreakListActivity. The
 * first page has 10 rows, and scrolling far loads the rest up to 12 and marks all items as loaded.
 * A pull-to-refresh brings the list back to 10 rows, and tapping row 1 opens BreakDetailActivity
 * showing that row's content. The fragment's mAdapter and mListHelper fields are read directly.
 */
package com.teltezo.ybtv.module;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.BreakDetailActivity;
import com.teltezo.ybtv.activity.BreakListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BreakNewsTest {

    @Test
    public void breakNewsPagesRefreshesAndOpensARow() throws Exception {
        MainActivity main = MainScreens.open();
        DiscloseTopicFragment talk = (DiscloseTopicFragment) MainScreens.tab(main, 2);
        waitFor("the first page", () -> talk.mAdapter != null && talk.mAdapter.getItemCount() == 10);
        RecyclerView list = talk.mListHelper.getRecyclerView();
        // Scrolling 10000 px past the end triggers loading of the next page, which takes the count
        // from 10 to 12.
        list.scrollBy(0, 10000);
        waitFor("the last page", () -> talk.mAdapter.getItemCount() == 12);
        assertTrue(talk.mListHelper.isHasLoadedAllItems());

        // SwipeRefreshLayout offers no public way to fire its listener, so the private mListener
        // field is read by reflection and invoked directly. If the support library renamed that
        // field, getDeclaredField would throw NoSuchFieldException.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) refresh.get(talk.mListHelper.getSwipeRefreshLayout())).onRefresh();
        waitFor("the first page again", () -> talk.mAdapter.getItemCount() == 10);

        // After the refresh the list is scrolled back to the top, and the test waits until a
        // holder for position 1 has been laid out before clicking it.
        list.scrollToPosition(0);
        waitFor("rows", () -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The detail screen is built from the started intent, so it receives exactly the extras
        // the tap put in.
        BreakDetailActivity detail = Robolectric.buildActivity(BreakDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(talk.mAdapter.getList().get(1).content, ((TextView) detail.findViewById(R.id.tv_break_detail_content)).getText().toString());

        // The standalone screen holds the fragment as its first fragment, and that fragment loads
        // the same first page of 10 rows.
        BreakListActivity screen = Robolectric.buildActivity(BreakListActivity.class).setup().visible().get();
        DiscloseTopicFragment own = (DiscloseTopicFragment) screen.getSupportFragmentManager().getFragments().get(0);
        waitFor("its list", () -> own.mAdapter != null && own.mAdapter.getItemCount() == 10);
    }
}
