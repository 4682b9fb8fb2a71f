/*
 * Tests the alarm receiver along the path a reservation takes. reserve stores a programme for
 * tomorrow, sets its alarm and takes the broadcast intent held in the scheduled alarm's
 * PendingIntent. The test hands that intent to ExAlarmReceiver directly instead of waiting for the
 * time. The receiver should play the default alarm ring and post a notification keyed by the alarm
 * id, whose tap goes to ExNotifiyReceiver. Cancelling sends a broadcast that stops the ring, and
 * repeating alarms ring and notify only on days in their circle list. The ring's media player is
 * application-wide, so it is destroyed after the test and between the two repeating checks.
 */
package com.teltezo.ybtv.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.util.ExAlarmUtil;
import com.teltezo.ybtv.util.ExTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExAlarmReceiverTest {
    private static final Uri RING = Uri.parse("content://media/internal/audio/media/7");
    /**
     * The app and notification manager are read once per test instance and shared by the helpers
     * below.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // the phone's alarm ring, played for an alarm without a sound of its own
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, RING);
        // The shadow player can load only sources given media info. 60000 is the duration in
        // milliseconds and 0 the preparation delay, so the ring is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RING), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        // The player lives in the application, so it is released here to keep a ring from carrying
        // over.
        ExAPPlication.getNoticeMediaPlayer().destory();
    }

    /** reserves tomorrow's programme as the live screens do; returns the broadcast its alarm sends */
    private Intent reserve(String circle) {
        ExProgram program = new ExProgram();
        program.setType("tv");
        program.setChnid(1);
        program.setName("新闻联播");
        // Tomorrow's date, so the alarm set below lies in the future.
        program.setDate(ExTools.getExDate(new Date(), 1).getDate());
        program.setStart_time("18:30");
        program.setLive_hls("http://live.tv-portal.example/tv1/index.m3u8");
        // The DAO stores the programme and returns the alarm with the id that both the alarm
        // request and the notification use.
        ExAlarm alarm = new ExAppointMentDao(app).addExProgram(program);
        alarm.setCircle(circle);
        new ExAlarmUtil(app).set((int) alarm.get_id(), alarm);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm also takes the alarm off the shadow's list. The saved intent is
        // the broadcast the alarm would deliver, and it carries the alarm as an extra.
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    }

    private Notification notificationOf(Intent fired) {
        // The alarm travels serialised in the intent, and its id is the notification id, so null
        // here means nothing was posted for it.
        return shadowOf(notifications).getNotification((int) ((ExAlarm) fired.getSerializableExtra("alarm")).get_id());
    }

    private boolean rings() {
        return ExAPPlication.getNoticeMediaPlayer().isPlaying();
    }

    /**
     * One test method: the application (ExAPPlication) starts once per JVM, and each test class
     * gets its own JVM.
     */
    @Test
    public void anAlarmRingsOnItsDaysAndPostsItsNotificationUnderItsId() {
        // circle "0": rings whatever the day
        Intent fired = reserve("0");
        // Read back before the receiver runs, so its id can be compared with the one in the tap
        // intent.
        ExAlarm alarm = (ExAlarm) fired.getSerializableExtra("alarm");
        new ExAlarmReceiver().onReceive(app, fired);
        assertTrue(rings());
        Notification notification = notificationOf(fired);
        assertEquals("你预约的节目时间到了", notification.extras.getString(Notification.EXTRA_TITLE));
        // from Android 8 a notification with no channel is dropped, unless the app targets below 8
        assertTrue(notification.getChannelId() != null || app.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O);
        // a tap goes to ExNotifiyReceiver with the alarm
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ExNotifiyReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(alarm.get_id(), ((ExAlarm) tap.getSerializableExtra("alarm")).get_id());

        // cancelling the alarm stops the ring
        new ExAlarmUtil(app).cancle((int) alarm.get_id(), alarm);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Cancelling broadcasts an intent, and the last one sent is passed to the receiver as the
        // system would deliver it.
        new ExAlarmReceiver().onReceive(app, sent.get(sent.size() - 1));
        assertFalse(rings());

        // circles count Monday = 1 ... Sunday = 7: "1,3,5" is Monday, Wednesday, Friday
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean listed = today == Calendar.MONDAY || today == Calendar.WEDNESDAY || today == Calendar.FRIDAY;
        Intent odd = reserve("1,3,5");
        // Together the two lists cover all seven days, so exactly one of the two alarms fires on
        // any day.
        Intent rest = reserve("2,4,6,7");

        new ExAlarmReceiver().onReceive(app, odd);
        assertEquals(listed, rings());
        assertEquals(listed, notificationOf(odd) != null);
        // Stopped between the two alarms so the next rings() check sees only the second alarm's
        // effect.
        ExAPPlication.getNoticeMediaPlayer().destory();

        new ExAlarmReceiver().onReceive(app, rest);
        assertEquals(!listed, rings());
        assertEquals(!listed, notificationOf(rest) != null);
    }
}
