/*
 * Tests KListHelper on the library's list layout: a full pull gesture starts a refresh, scrolling
 * to the end asks for more once while loading, and once all items are loaded the footer says so
 * and no further calls come. The second test checks KListDuplicateHelper merging lists by an
 * integer key at the front and at the end.
 */
package com.teltezo.baselibs.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltezo.baselibs.R;
import com.teltezo.baselibs.adapter.KRVBaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KListHelperTest {

    /**
     * Count consecutive integers starting at from: ids(18, 4) is 18, 19, 20, 21.
     */
    private static List<Integer> ids(int from, int count) {
        List<Integer> ids = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            ids.add(i);
        }
        return ids;
    }

    @Test
    public void pullRefreshesAndScrollingToTheEndLoadsMoreUntilAllLoaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.teltezo_layout_list);
        KListHelper helper = new KListHelper.Builder(activity).attach(activity.findViewById(android.R.id.content));
        helper.addonLoadMoreFooterView(activity);
        final List<String> calls = new ArrayList<>();
        helper.setPullToRefreshCallback(new KListHelper.PullToRefresh() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        KRVBaseListAdapter<Integer, KRVBaseListViewHolder> adapter = new KRVBaseListAdapter<Integer, KRVBaseListViewHolder>(activity, null) {
            @Override
            public KRVBaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                // Rows are 100 px high, so 20 rows make 2000 px and a 5000 px scroll passes the
                // end.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new KRVBaseListViewHolder(view);
            }

            @Override
            public void onBindViewHolderItem(KRVBaseListViewHolder holder, Integer item, int position) {
                ((TextView) holder.itemView).setText("条目" + item);
            }
        };
        helper.setAdapter(adapter);
        adapter.addData(ids(0, 20));
        shadowOf(Looper.getMainLooper()).idle();

        // a pull gesture; Robolectric never draws the spinner, whose animation end calls the listener
        SwipeRefreshLayout swipe = helper.getSwipeRefreshLayout();
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves from y 40 to 1000 in 60 px steps, a pull well past the distance that starts a
        // refresh.
        for (int y = 40; y <= 1000; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertTrue(swipe.isRefreshing());
        // mListener is SwipeRefreshLayout's private field; if the support library renames it, this
        // lookup throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(Arrays.asList("refresh"), calls);
        swipe.setRefreshing(false);

        RecyclerView list = helper.getRecyclerView();
        list.scrollBy(0, 5000);
        TextView footer = (TextView) list.findViewById(R.id.teltezo_list_load_more_text);
        // Reaching the end calls onLoadMore once, after the earlier refresh.
        assertEquals(Arrays.asList("refresh", "more"), calls);
        assertEquals("正在加载…", footer.getText().toString());
        list.scrollBy(0, 100);
        // While loading, more scrolling at the end gives no second onLoadMore.
        assertEquals("no second call while loading", 2, calls.size());

        adapter.addData(ids(20, 10));
        // setLoading(false) ends the loading state and sethasLoadedAllItems(true) then blocks
        // further load-more calls, as the next scroll shows.
        helper.setLoading(false);
        helper.sethasLoadedAllItems(true);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 5000);
        assertEquals("all loaded: no more calls", 2, calls.size());
        assertEquals("已全部加载", footer.getText().toString());
        // 30 data rows plus the footer row.
        assertEquals(30 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void duplicateHelperMergesByKeyAtTheFrontOrAppended() {
        KListDuplicateHelper<Integer> merger = new KListDuplicateHelper<>();
        KListDuplicateHelper.Key<Integer> byId = new KListDuplicateHelper.Key<Integer>() {
            @Override
            public int getKey(Integer item) {
                return item;
            }
        };
        List<Integer> list = ids(0, 20);
        // Adding -2, -1, 0, 1 at index 0 keeps 0 and 1 out since their keys exist, putting -2 and
        // -1 in front; appending 18 to 21 skips 18 and 19 and adds 20 and 21, leaving -2 to 21, 24
        // items.
        merger.addAllDuplicate(0, list, ids(-2, 4), byId);
        merger.addAllDuplicate(list, ids(18, 4), byId);
        assertEquals(ids(-2, 24), list);
    }
}
