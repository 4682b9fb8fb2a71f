/*
 * Exercises MediaInfoModuleFragmentDelegate through a lazy fragment joined to it as the app's list
 * screen is: the fragment inflates the media-info layout, then hands the delegate its view, a
 * MediaListAdapter, and the signal to load. The single test waits for a banner pager and a first
 * page of ten rows. It then checks each row's view holder against its item's type and drives
 * load-more, including a page that fails because the base URL points at a closed port. It then
 * triggers pull-to-refresh through SwipeRefreshLayout's private listener, and checks that a row
 * tap posts a MediaItemEvent on EventBus, which this class receives through onEvent.
 */
package com.teltezo.newmediabaselibs.module.ui;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.teltezo.baselibs.ui.KLazyFragment;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.adapter.MediaListAdapter;
import com.teltezo.newmediabaselibs.module.adapter.delegate.*;
import com.teltezo.newmediabaselibs.module.model.*;
import com.teltezo.newmediabaselibs.module.model.event.MediaItemEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.event.EventBus;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediaInfoModuleFragmentDelegateTest {
    /** joined to the delegate as the app's list fragment is */
    public static class ListFragment extends KLazyFragment {
        /**
         * Kept as fields so the test can reach the delegate's list helper and the adapter through
         * the fragment.
         */
        final MediaInfoModuleFragmentDelegate delegate = new MediaInfoModuleFragmentDelegate();
        final MediaListAdapter adapter = new MediaListAdapter(RuntimeEnvironment.getApplication(), null);

        @Override
        protected void onCreateViewLazy(Bundle savedInstanceState) {
            setContentView(R.layout.teltezo_mm_layout_media_info);
            // The order matches the app's screen: views go to the delegate first, then the
            // adapter, then the load starts.
            delegate.onCreateView(savedInstanceState, this, getContentView());
            delegate.setAdapter(adapter);
            delegate.loadData(this);
        }
    }

    /**
     * Last MediaItemEvent received while this test object is registered with EventBus.
     */
    MediaItemEvent event;

    /**
     * greenrobot EventBus 2 finds subscribers by this public onEvent method name and its single
     * parameter type.
     */
    public void onEvent(MediaItemEvent event) {
        this.event = event;
    }

    /**
     * Expected view holder class for an item's model type; any item that matches none of the four
     * types, such as a link, maps to OtherViewHolder.
     */
    private static Class<?> holderFor(BaseMediaItem item) {
        if (item instanceof ArticleMediaItem) return ArticleAdapterDelegate.ArticleViewHolder.class;
        if (item instanceof VideoMediaItem) return VideoAdapterDelegate.VideoViewHolder.class;
        if (item instanceof AudioMediaItem) return AudioAdapterDelegate.AudioViewHolder.class;
        if (item instanceof GroupImageMediaItem) return GroupImageAdapterDelegate.GroupImageViewHolder.class;
        return MediaListAdapter.OtherViewHolder.class;
    }

    @Test
    public void bannerPagesRowsByTypeRefreshAndTap() throws Exception {
        StandInServer.startForTests();
        // The second setConfig value is the base URL that list and banner requests go to; it is
        // switched later to make one page fail.
        Init.get().init(RuntimeEnvironment.getApplication(), "yantv", false, null).setConfig("ybnewmedia", "http://www.tv-portal.example");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final ListFragment fragment = new ListFragment();
        // Column id 1 is what a tapped row's pid must equal at the end.
        fragment.setArguments(MediaInfoModuleFragmentDelegate.getBundle(new Column(1, "app_news", "要闻")));
        // commitNow attaches the fragment at once, so its lazy view creation and first load can
        // start before waiting.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final MediaListAdapter adapter = fragment.adapter;
        // Waits until the banner pager exists and has an adapter, and the list holds the ten items
        // of page 1.
        waitFor("banner and page 1", () -> activity.findViewById(R.id.teltezo_lantern_slides_pager) != null
                && ((ViewPager) activity.findViewById(R.id.teltezo_lantern_slides_pager)).getAdapter() != null
                && adapter.getItemCount() == 10);
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.teltezo_lantern_slides_pager)).getAdapter().getCount());

        // each row comes from its type's delegate; page 1 has all four types and a link
        RecyclerView list = fragment.delegate.getListHelper().getRecyclerView();
        RecyclerView.Adapter rows = list.getAdapter();
        Set<Class<?>> kinds = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            // List positions run one ahead of MediaListAdapter's items, so item i is checked at
            // position i + 1.
            RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(i + 1));
            assertSame(holderFor(adapter.getItem(i)), holder.getClass());
            kinds.add(holder.getClass());
        }
        // Five classes: the four typed holders plus OtherViewHolder for the link row.
        assertEquals(5, kinds.size());

        // load-more appends pages 2 and 3 of page_total 3, then stops; a failed page is asked again
        Init.get().setConfig("ybnewmedia", "http://localhost:1");
        list.scrollBy(0, 100000);
        // A failed page must leave the helper not loading; otherwise the retry below could not
        // start.
        waitFor("page 2 failed", () -> !fragment.delegate.getListHelper().isLoading());
        Init.get().setConfig("ybnewmedia", "http://www.tv-portal.example");
        // The real base URL is restored first, then a small scroll up and back down triggers
        // load-more again for the same page.
        list.scrollBy(0, -50);
        list.scrollBy(0, 100000);
        // 20 = 10 from page 1 + 10 from page 2; page 3 adds 3 more, giving 23.
        waitFor("page 2", () -> adapter.getItemCount() == 20);
        list.scrollBy(0, 100000);
        waitFor("page 3", () -> adapter.getItemCount() == 23);
        assertTrue(fragment.delegate.getListHelper().isHasLoadedAllItems());
        list.scrollBy(0, 100000);
        // With all pages loaded, a further scroll to the end must not start another request.
        assertTrue(!fragment.delegate.getListHelper().isLoading());

        // refresh replaces the list with page 1
        String first = adapter.getItem(0).getTitle();
        // The refresh listener the delegate registered is private to SwipeRefreshLayout, so it is
        // read by reflection and called as a swipe gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.delegate.getListHelper().getSwipeRefreshLayout())).onRefresh();
        // Refresh is done when the list is back to page 1's ten items and the spinner has stopped.
        waitFor("refresh", () -> adapter.getItemCount() == 10 && !fragment.delegate.getListHelper().getSwipeRefreshLayout().isRefreshing());
        assertEquals(first, adapter.getItem(0).getTitle());

        // a tap posts the row's item with the column as pid
        adapter.getItem(0).setPid(0);
        RecyclerView.ViewHolder holder = rows.createViewHolder(list, rows.getItemViewType(1));
        // Position 1 holds item 0 because of the one-row offset.
        rows.bindViewHolder(holder, 1);
        // Registered only around the click; the assertions that follow expect the event to have
        // been delivered during performClick.
        EventBus.getDefault().register(this);
        holder.itemView.performClick();
        EventBus.getDefault().unregister(this);
        assertSame(adapter.getItem(0), event.getMediaItem());
        assertEquals(1, event.getMediaItem().getPid());
    }
}
