package com.teltezo.newmediabaselibs.module.net;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.AdMediaItem;
import com.teltezo.newmediabaselibs.module.model.ArticleMediaItem;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.GroupImageMediaItem;
import com.teltezo.newmediabaselibs.module.model.LinkMediaItem;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.model.VideoMediaItem;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private static final String URL = "http://www.tv-portal.example/api/";

    /** records the callbacks it gets, and whether they all ran on the main thread */
    static class Recorder<T> extends KCallback.EmptyKCallback<T> {
        final List<String> calls = new ArrayList<>();
        /**
         * Starts true and is ANDed with each call's thread check, so a single off-main callback
         * leaves it false.
         */
        boolean onMain = true;
        T result;
        KSystemException error;

        private void add(String call) {
            calls.add(call);
            onMain &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override public void onPreExecute() { add("pre"); }
        @Override public void onPostExecute() { add("post"); }
        @Override public void onSuccess(T t) { result = t; add("success"); }
        @Override public void onError(KSystemException e) { error = e; add("error"); }
        @Override public void onFinish() { add("finish"); }
    }

    private ActivityController<FragmentActivity> controller;
    private Fragment fragment;

    @Before
    public void setUp() {
        StandInServer.startForTests();
        KOkHttpUtils.init().initialization();
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = new Fragment();
        // commitNow attaches the fragment before the test starts any request tied to it.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "list").commitNow();
    }

    @Test
    public void postListPagesArriveAsTheirTypesUntilPageTotal() {
        // the list delegate's paging: start at page 1, load more until page_index reaches page_total
        Query query = new Query(1, 1);
        Map<Integer, BaseMediaItem> items = new HashMap<>();
        List<Integer> order = new ArrayList<>();
        int pages = 0;
        // Each pass requests one page with a new Recorder and blocks until that page reports
        // finish.
        while (true) {
            final Recorder<PostListInfoResponseParameters<BaseMediaItem>> page = new Recorder<>();
            NetworkClient.get().getPostList(URL, fragment, query, page);
            waitFor("page " + query.getPageIndex(), () -> page.calls.contains("finish"));
            // Every page shows the full sequence with success, so no page failed.
            assertEquals("[pre, post, success, finish]", page.calls.toString());
            assertTrue(page.onMain);
            pages++;
            for (BaseMediaItem item : page.result.getItems()) {
                // Keyed by post_id, so a repeated post would leave fewer map entries than order
                // entries.
                items.put(item.getPost_id(), item);
                order.add(item.getPost_id());
            }
            // page_total comes from the reply, and the loop stops once the current page index
            // reaches it.
            if (query.getPageIndex() >= page.result.getPage_total()) {
                break;
            }
            query.setPageIndex(query.getPageIndex() + 1);
        }
        // Both counts being 23 means the three pages held 23 posts in all, with no id repeated.
        assertEquals(3, pages);
        assertEquals(23, items.size());
        assertEquals(23, order.size());
        // The first id, 23, is the highest one, which matches newest first.
        assertEquals(23, (int) order.get(0));   // newest first

        // Each lookup checks that the post with that id was parsed into the class its post_type
        // names.
        assertEquals("城区新建三座公园 市民周末有了好去处", ((ArticleMediaItem) items.get(12)).getTitle());
        assertEquals("http://www.tv-portal.example/media/v13.mp4", ((VideoMediaItem) items.get(13)).getFile());
        assertEquals(3, ((GroupImageMediaItem) items.get(3)).getImage().size());
        assertEquals("http://www.tv-portal.example/h5/vote", ((LinkMediaItem) items.get(5)).getLink_url());
        assertEquals("http://www.tv-portal.example/h5/ad/7", ((AdMediaItem) items.get(8)).getAd_url());
    }

    @Test
    public void serverErrorReachesOnErrorAsKSystemException() {
        // Also routes the error through ResponseUtils.onError, whose toast the test checks below.
        final Recorder<PostListInfoResponseParameters<BaseMediaItem>> missing = new Recorder<PostListInfoResponseParameters<BaseMediaItem>>() {
            @Override public void onError(KSystemException e) {
                super.onError(e);
                ResponseUtils.onError(fragment.getActivity(), "test", e);
            }
        };
        NetworkClient.get().getPostList(URL, fragment, new Query(999, 1), missing);
        waitFor("error", () -> missing.calls.contains("finish"));

        assertEquals("[pre, post, error, finish]", missing.calls.toString());
        assertTrue(missing.onMain);
        assertNull(missing.result);
        // The server's code and message reach the callback inside the KSystemException, and the
        // same message appears as the toast.
        assertEquals(404, missing.error.getErrorCode());
        assertEquals("栏目不存在", missing.error.getMessage());
        assertEquals("栏目不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyedActivityOrFragmentGetsNoCallback() {
        final Recorder<BaseMediaItem> toActivity = new Recorder<>();
        final Recorder<PostListInfoResponseParameters<BaseMediaItem>> toFragment = new Recorder<>();
        // One request is bound to the activity and one to the fragment, and each call returns its
        // Subscription.
        final Subscription byActivity = NetworkClient.get().getPostInfo2(URL, controller.get(), new Query(3), toActivity);
        final Subscription byFragment = NetworkClient.get().getPostList(URL, fragment, new Query(1, 1), toFragment);
        // the fragment leaves, then the activity is destroyed, before any reply is handled
        controller.get().getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        controller.pause().stop().destroy();

        // Both requests still end and unsubscribe, so the wait finishes. Only the callbacks are
        // withheld.
        waitFor("both requests done", () -> byActivity.isUnsubscribed() && byFragment.isUnsubscribed());
        // Both lists are empty, so not even onPreExecute reached the recorders.
        assertTrue(toActivity.calls.isEmpty());
        assertTrue(toFragment.calls.isEmpty());

        // a live host with the same call gets its answer
        final Recorder<BaseMediaItem> live = new Recorder<>();
        // The activity is built and set up inline, and nothing destroys it before the reply
        // arrives.
        NetworkClient.get().getPostInfo2(URL, Robolectric.buildActivity(FragmentActivity.class).setup().get(), new Query(3), live);
        waitFor("post 3", () -> live.calls.contains("finish"));
        // Post 3 is a group of images with image_count 3.
        assertEquals(3, ((GroupImageMediaItem) live.result).getImage_count());
    }
}
