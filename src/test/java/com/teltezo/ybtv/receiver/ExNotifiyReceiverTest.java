/*
 * Follows a fired alarm through to the tap on its notification. The test reserves a tv programme,
 * fires its scheduled broadcast so the alarm rings, and feeds the notification's tap intent to
 * ExNotifiyReceiver. The tap should clear the notification and the scheduled alarm, stop the ring,
 * finish the radio activity held in ExAPPlication and open ExVideoDetailActivity with the stored
 * programme. An alarm with no stored programme but a live address instead opens ExRadioMainActvity
 * with the channel stored under that address, after finishing the tv activity.
 */
package com.teltezo.ybtv.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.gson.Gson;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.activityex.ExRadioMainActvity;
import com.teltezo.ybtv.activityex.ExVideoDetailActivity;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.db.ExChannelDao;
import com.teltezo.ybtv.util.ExAlarmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExNotifiyReceiverTest {
    private static final String FM = "http://live.tv-portal.example/fm1/index.m3u8";

    @Test
    public void aTapOpensTheReservedProgrammesPlayerAndStopsTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        Uri ring = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, ring);
        // The shadow player gets media info for the default ring, 60 s long with no preparation
        // delay, so the receiver's player can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ring), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        ExProgram program = new ExProgram();
        program.setType("tv");
        program.setName("新闻联播");
        program.setDate("2030-01-02");
        program.setStart_time("18:30");
        // The DAO's id is used below for the alarm request code and to find the notification.
        ExAlarm alarm = new ExAppointMentDao(app).addExProgram(program);
        int id = (int) alarm.get_id();
        new ExAlarmUtil(app).set(id, alarm);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // peek leaves the alarm scheduled, so the tap below can be seen removing it.
        new ExAlarmReceiver().onReceive(app, shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent());
        assertTrue(ExAPPlication.getNoticeMediaPlayer().isPlaying());
        // The static field is given a live activity, standing for an open radio player that the
        // tap must close.
        Activity radio = ExAPPlication.radioActivity = Robolectric.buildActivity(Activity.class).setup().get();

        // The tap intent is the one saved in the notification's content PendingIntent, and it
        // carries the alarm.
        new ExNotifiyReceiver().onReceive(app, shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent());
        assertNull(notifications.getNotification(id));
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertFalse(ExAPPlication.getNoticeMediaPlayer().isPlaying());
        assertTrue(radio.isFinishing());
        // The field is cleared as well as the activity finished, so later code sees no open radio
        // screen.
        assertNull(ExAPPlication.radioActivity);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ExVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen gets the stored programme, so its name matches the reserved one.
        assertEquals("新闻联播", ((ExProgram) opened.getSerializableExtra("exProgram")).getName());

        // no stored programme: the radio channel with the alarm's live address opens
        ExChannelDao.getInstance(app).addChannel(new ExChannel(new Gson().fromJson(
                "{\"id\":11,\"name\":\"新闻广播\",\"type\":\"radio\",\"live_hls\":\"" + FM + "\"}", ChannelInfo.class)));
        Activity tv = ExAPPlication.tvActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare ExAlarm, never stored, carries only the live address that the channel above also
        // has.
        ExAlarm unstored = new ExAlarm();
        unstored.setLive_hls(FM);
        // The intent is built by hand, because no notification exists for this alarm.
        new ExNotifiyReceiver().onReceive(app, new Intent().putExtra("alarm", unstored));
        // This time the tv activity field is the one finished.
        assertTrue(tv.isFinishing());
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ExRadioMainActvity.class.getName(), opened.getComponent().getClassName());
        // The channel extra is the stored one, found by the matching live address.
        assertEquals("新闻广播", ((ExChannel) opened.getSerializableExtra("channel")).getName());
    }
}
