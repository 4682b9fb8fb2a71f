/*
 * Runs the playback service under Robolectric. It plays a URL through the shared audio player and
 * resumes after a pause when started again. On destroy it stops that player, leaves it unable to
 * start, and makes getAudioPlayer hand out a different control.
 */
package com.teltezo.ybtv.service;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.*;

import android.app.Service;

import com.teltezo.comm.mp.KAudioViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExPlayServiceTest {
    private static final String FM = "http://live.tv-portal.example/fm2/index.m3u8";

    @Test
    public void theServicePlaysItsUrlAndReleasesThePlayerWhenDestroyed() {
        // ShadowMediaPlayer must know a data source before it can play it. This registers the
        // stream as 600000 ms long with a preparation delay of 0, so preparing finishes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FM), new ShadowMediaPlayer.MediaInfo(600000, 0));
        ServiceController<ExPlayService> service = Robolectric.buildService(ExPlayService.class).create();
        final KAudioViewHolder.AudioControl audio = ExPlayService.getAudioPlayer().mVideoView;
        service.get().play(FM);
        waitFor("playing", audio::isPlaying);

        // started again after a pause (the MiniPlayer's), it plays on
        audio.pause();
        // A null intent with start id 2 stands for a later start request. START_STICKY asks
        // Android to recreate the service if its process is killed.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        waitFor("playing again", audio::isPlaying);

        service.destroy();
        assertFalse(audio.isPlaying());
        // After destroy, start() must not bring playback back, even once the main looper has run
        // any queued work.
        audio.start();
        ShadowLooper.idleMainLooper();
        assertFalse(audio.isPlaying());
        assertEquals(-1, audio.getDuration());
        assertNotSame(audio, ExPlayService.getAudioPlayer().mVideoView);
    }
}
