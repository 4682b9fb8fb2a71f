/*
 * Checks that the tv detail screen for the first tv channel plays its live stream and loads the
 * day's five programmes. It also checks that the screen stores the day's menu and programmes, with
 * the channel name and live address on each stored programme. A channel id the server does not
 * know must get the server's message as a toast and leave nothing stored for it.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.LiveScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExPlayMenuDao;
import com.teltezo.ybtv.db.ExProgramDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExVideoDetailActivityTest {

    @Test
    public void theTvScreenPlaysTheStreamAndStoresTheDaysProgrammes() {
        streams();
        ExVideoDetailActivity tv = Robolectric.buildActivity(ExVideoDetailActivity.class, openFirst("tv")).setup().get();
        ShadowVideoView video = shadowOf((VideoView) tv.findViewById(R.id.mp_video_view));
        assertEquals(TV1, video.getVideoPath());
        // START means the video view was told to start playing the path above.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        assertEquals(5, programmes(tv).getAdapter().getCount());
        // The day's menu for channel id 1 is stored alongside the programmes.
        assertNotNull(new ExPlayMenuDao(tv, "tv").getExPlayMenu(1, today()));
        List<ExProgram> stored = new ExProgramDao(tv, "tv").getExPrograms(1, today());
        assertEquals(5, stored.size());
        assertEquals("新闻联播", stored.get(3).getName());
        assertEquals("新闻综合", stored.get(3).getChn_name());
        assertEquals(TV1, stored.get(0).getLive_hls());

        // a channel the server does not know: its message, nothing stored
        ChannelInfo info = new Gson().fromJson("{\"id\":99,\"name\":\"停播\",\"type\":\"tv\",\"live_hls\":\"" + TV1 + "\"}", ChannelInfo.class);
        Intent gone = new Intent(app(), ExVideoDetailActivity.class).putExtra("channel", new ExChannel(info));
        Robolectric.buildActivity(ExVideoDetailActivity.class, gone).setup();
        // The reply is asynchronous, so the test waits for any toast before checking its text.
        waitFor("the message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("频道不存在", ShadowToast.getTextOfLatestToast());
        // No programmes are stored for id 99.
        assertEquals(0, new ExProgramDao(tv, "tv").getExPrograms(99, today()).size());
    }
}
