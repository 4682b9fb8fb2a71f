/*
 * Drives VideoDetalActivity against StandInServer in one test. A video opened from a MediaItem
 * first plays a pre-roll in the ad VideoView and then the main video. Pausing shows a pause image,
 * the end of the video brings a post-roll, and the full-screen button toggles the player box
 * height and the comment bar. The video helpers build the launch intent through Pages, and player
 * waits for the chosen VideoView to get a path before returning its shadow. The last part opens
 * the page from PullMsg extras, and an id of 999 ends with the screen finishing.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.Pages.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.entry.MediaItem;
import com.teltezo.ybtv.model.PullMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.Serializable;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoDetalActivityTest {
    /**
     * Every expected ad and video path in the test is built from this base plus a file name.
     */
    private static final String MEDIA = "http://www.tv-portal.example/media/";

    private static VideoDetalActivity video(String key, Serializable extra) {
        return open(VideoDetalActivity.class, to(VideoDetalActivity.class).putExtra(key, extra));
    }

    private static VideoDetalActivity video(int pid, int id) {
        // as ExURLJump opens a video row
        MediaItem item = new MediaItem();
        item.pid = pid;
        item.id = id;
        item.media_type = 1;
        item.url_media = MEDIA + "v" + id + ".mp4";
        return video("item", item);
    }

    private static ShadowVideoView player(VideoDetalActivity a, int id) {
        final ShadowVideoView v = shadowOf((VideoView) a.findViewById(id));
        // The path may not be set right after setup, so checks made before this wait would see
        // null.
        waitFor("a video", () -> v.getVideoPath() != null);
        return v;
    }

    @Test
    public void adsAroundTheVideoFullScreenAndPushOpening() {
        StandInServer.startForTests();
        VideoDetalActivity page = video(41, 49);
        final ShadowVideoView ad = player(page, R.id.teltezo_mm_ad_video_view);
        assertEquals(MEDIA + "ad_before.mp4", ad.getVideoPath());
        assertEquals(View.GONE, page.findViewById(R.id.mp_video_view).getVisibility());
        // No video actually plays, so the end of the ad is simulated by calling its completion
        // listener with null. Only after that does the main view get its path.
        ad.getOnCompletionListener().onCompletion(null);
        ShadowVideoView main = player(page, R.id.mp_video_view);
        assertEquals(MEDIA + "v49.mp4", main.getVideoPath());

        final View pauseAd = page.findViewById(R.id.teltezo_mm_ad_image_view);
        View play = page.findViewById(R.id.mp_control_play);
        play.performClick();
        waitFor("pause ad", () -> {
            // Each poll advances the main looper by 500 ms so that delayed posted work can run;
            // without idling, the pause image would never become visible.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return pauseAd.getVisibility() == View.VISIBLE;
        });
        // The second click resumes playback, and the pause image must already be gone without any
        // idling.
        play.performClick();
        assertEquals(View.GONE, pauseAd.getVisibility());
        // Ending the main video moves the ad view on to the post-roll path, which is polled.
        main.getOnCompletionListener().onCompletion(null);
        waitFor("after ad", () -> (MEDIA + "ad_after.mp4").equals(ad.getVideoPath()));

        View comments = page.findViewById(R.id.line_comment);
        View box = page.findViewById(R.id.toplayout);
        int height = box.getLayoutParams().height;
        // Outside full screen the box height is three quarters of the screen width, with integer
        // division: a width of 1080 px gives 810.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels * 3 / 4, height);
        page.findViewById(R.id.mp_control_fullscreen).performClick();
        assertEquals(View.GONE, comments.getVisibility());
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT. The second click restores the saved height
        // and shows the comment bar again.
        assertEquals(-1, box.getLayoutParams().height);
        page.findViewById(R.id.mp_control_fullscreen).performClick();
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(height, box.getLayoutParams().height);

        // no pre-roll for this column; from a push message the post is fetched first, then its column's pre-roll
        assertEquals(MEDIA + "v36.mp4", player(video(5, 36), R.id.mp_video_view).getVideoPath());
        // PullMsg(13, "video") carries only an id. Here the ad view plays first, so its completion
        // is simulated before the main path v13.mp4 appears.
        VideoDetalActivity pushed = video("Pull_Msg", new PullMsg(13, "video"));
        player(pushed, R.id.teltezo_mm_ad_video_view).getOnCompletionListener().onCompletion(null);
        assertEquals(MEDIA + "v13.mp4", player(pushed, R.id.mp_video_view).getVideoPath());
        // The method reference polls isFinishing on the new activity opened with id 999.
        waitFor("closed", video("Pull_Msg", new PullMsg(999, "video"))::isFinishing);
    }
}
