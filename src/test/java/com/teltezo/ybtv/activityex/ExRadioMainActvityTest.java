/*
 * Follows the radio screen from opening it to playing in the background. Opening the first radio
 * channel must do three things: register the activity in ExAPPlication.radioActivity, start
 * ExPlayService, and begin playing through the service's audio player. The play button toggles
 * between pause and play. Destroying the screen clears radioActivity but leaves the audio playing,
 * with the MiniPlayer window showing the channel name. Building a tv screen afterwards pauses that
 * same player.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static com.teltezo.ybtv.activityex.LiveScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.comm.mp.KAudioViewHolder;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.service.ExPlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExRadioMainActvityTest {

    @Test
    public void theRadioPlaysInTheBackgroundUntilAVideoStarts() {
        streams();
        // Grants the overlay permission so the MiniPlayer window can be added when the screen is
        // left.
        ShadowSettings.setCanDrawOverlays(true);
        Intent open = openFirst("radio");
        assertEquals(ExRadioMainActvity.class.getName(), open.getComponent().getClassName());
        ActivityController<ExRadioMainActvity> radio = Robolectric.buildActivity(ExRadioMainActvity.class, open).setup();
        assertSame(radio.get(), ExAPPlication.radioActivity);
        // The service start is only recorded; the player itself is read statically from
        // ExPlayService.
        assertEquals(ExPlayService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // The same control is kept for the whole test, so every check reads one player across
        // screens.
        final KAudioViewHolder.AudioControl audio = ExPlayService.getAudioPlayer().mVideoView;
        waitFor("the stream", audio::isPlaying);
        ListView list = programmes(radio.get());
        // Row 3 of the programme list shows that the day's programmes loaded.
        assertEquals("晚高峰路况", text(list, 3, R.id.ex_program_item_name));

        View play = radio.get().findViewById(R.id.ex_radio_play);
        play.performClick();
        // Each tap flips the player's state synchronously, so no wait is needed.
        assertFalse(audio.isPlaying());
        play.performClick();
        assertTrue(audio.isPlaying());

        // leaving: the audio goes on and the MiniPlayer shows the channel
        radio.pause().stop().destroy();
        // Destroying the activity clears the static reference it registered.
        assertNull(ExAPPlication.radioActivity);
        assertTrue(audio.isPlaying());
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Takes the most recently added window, relying on the MiniPlayer being the last one
        // added.
        TextView title = (TextView) windows.get(windows.size() - 1).findViewById(R.id.ex_mini_player_title);
        assertEquals("新闻广播", title.getText().toString());

        // a video starts: the audio pauses
        Robolectric.buildActivity(ExVideoDetailActivity.class, openFirst("tv")).setup();
        // Setting up the tv screen alone is enough to pause the audio.
        assertFalse(audio.isPlaying());
    }
}
