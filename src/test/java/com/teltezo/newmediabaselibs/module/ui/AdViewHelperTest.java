/*
 * Tests the pre-roll ad flow of AdViewHelper under Robolectric. setUp starts StandInServer,
 * initialises the HTTP utility, shows the ad layout in an activity and attaches the helper's video
 * and image views to it. playBeforeAd fetches a column's ad through NetworkClient. On success it
 * registers an end listener, which hides the video view and records "video", then sets the ad's
 * content as the video path and records "ad". Each test then fires a listener on the KVideoView's
 * Robolectric shadow and checks the order of entries in calls.
 */
package com.teltezo.newmediabaselibs.module.ui;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.view.KVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewHelperTest {
    private Activity activity;
    private AdViewHelper helper;
    /**
     * Order of callbacks as they happen, compared through its toString form such as "[ad, video]";
     * JUnit builds a new test instance per test method, so it starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // The server and the HTTP utility are set up before the helper or NetworkClient send
        // anything.
        StandInServer.startForTests();
        KOkHttpUtils.init().initialization();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is set before the helper attaches, because playBeforeAd later looks up
        // teltezo_mm_ad_video_view in this same activity.
        activity.setContentView(R.layout.teltezo_mm_layout_ad_view);
        helper = new AdViewHelper();
        helper.attachVideo(activity);
        helper.attachImage(activity);
    }

    /** the video screen's pre-roll: play the column's ad, start the video when it ends */
    private ShadowVideoView playBeforeAd(String pid) {
        NetworkClient.get().getPlayBeforeAd("http://www.media.example/api/", activity, pid, new KCallback.EmptyKCallback<Ad>() {
            @Override
            public void onSuccess(Ad o) {
                // The end listener is in place before the path is set; the tests later fire the
                // view's completion or error listener and expect this onEnd to run.
                helper.setPlayStateListener(new KVideoView.EmptyOnPlayStateListener() {
                    @Override
                    public void onEnd() {
                        helper.goneVideoView();
                        calls.add("video");
                    }
                });
                // The ad's content is the video URL, checked by the first test's getVideoPath
                // assertion.
                helper.setVideoPath(o.getContent());
                // "ad" is added only after the path is set, so once waitFor sees a non-empty list,
                // the video view already has its path.
                calls.add("ad");
            }
        });
        // The ad arrives through an asynchronous callback, so the test polls until "ad" has been
        // recorded.
        waitFor("the ad", () -> !calls.isEmpty());
        // The shadow gives the tests the video path, the playback state and the listeners the
        // helper registered.
        return shadowOf((KVideoView) activity.findViewById(R.id.teltezo_mm_ad_video_view));
    }

    @Test
    public void preRollAdPlaysThenOnEndLetsTheVideoStart() {
        ShadowVideoView ad = playBeforeAd("41");
        assertEquals("http://www.tv-portal.example/media/ad_before.mp4", ad.getVideoPath());
        assertEquals(ShadowVideoView.START, ad.getCurrentVideoState());
        assertEquals("[ad]", calls.toString());

        // Passing null as the MediaPlayer is enough to make the view report that playback
        // finished.
        ad.getOnCompletionListener().onCompletion(null);
        assertEquals("[ad, video]", calls.toString());
        // After onEnd's goneVideoView the view is stopped and hidden.
        assertEquals(ShadowVideoView.STOP, ad.getCurrentVideoState());
        assertEquals(View.GONE, activity.findViewById(R.id.teltezo_mm_ad_video_view).getVisibility());
    }

    @Test
    public void anAdThatCannotPlayEndsTooSoTheVideoStillStarts() {
        ShadowVideoView ad = playBeforeAd("1");
        // An error with what=1 and extra=0 is reported as handled (true), and onEnd still runs, so
        // "video" follows "ad" just as on normal completion.
        assertTrue(ad.getOnErrorListener().onError(null, 1, 0));
        assertEquals("[ad, video]", calls.toString());
    }
}
