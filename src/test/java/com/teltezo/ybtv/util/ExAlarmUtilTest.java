/*
 * Checks that ExAlarmUtil schedules an RTC_WAKEUP alarm whose PendingIntent broadcasts the alarm's
 * set action with the ExAlarm attached. Cancelling removes the alarm and sends a cancel broadcast.
 * Circle "0" fires once, while a weekday list repeats every day. Setting the same id twice leaves
 * one alarm with the later settings.
 */
package com.teltezo.ybtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.teltezo.ybtv.bean.ExAlarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExAlarmUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow records what the code under test hands to AlarmManager, so scheduled alarms can
     * be read back.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /**
     * Builds the fields the scheduling code reads. Circle is either "0" for once or a comma list
     * of weekdays, and time is the trigger time in epoch ms.
     */
    private static ExAlarm alarm(String circle, long time) {
        ExAlarm alarm = new ExAlarm();
        alarm.setCircle(circle);
        alarm.setTime(time);
        alarm.setLive_hls("http://live.example/radio1.m3u8");
        alarm.setAlarmType(0);
        return alarm;
    }

    @Test
    public void aSetAlarmFiresTheSetBroadcastAndCancelRemovesIt() {
        long time = System.currentTimeMillis() + 60000;
        ExAlarmUtil util = new ExAlarmUtil(app);
        util.set(7, alarm("0", time));

        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, scheduled.getType());
        assertEquals(time, scheduled.getTriggerAtMs());
        assertEquals(0, scheduled.getIntervalMs()); // circle "0": once
        // The PendingIntent's saved intent is the broadcast AlarmManager would send when the alarm
        // fires.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals("com.teltezo.yantv.alarm.set", fired.getAction());
        ExAlarm extra = (ExAlarm) fired.getSerializableExtra("alarm");
        assertEquals("http://live.example/radio1.m3u8", extra.getLive_hls());
        assertEquals("0", extra.getCircle());

        // The same id and alarm are needed to match the scheduled PendingIntent. The cancel
        // broadcast is read as the last one sent.
        util.cancle(7, extra);
        assertNull(alarms.getNextScheduledAlarm());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent cancel = sent.get(sent.size() - 1);
        assertEquals("com.teltezo.yantv.alarm.cancle", cancel.getAction());
        assertTrue(cancel.hasExtra("alarm"));
    }

    @Test
    public void aWeekdayAlarmRepeatsDailyAndTheSameIdReplacesIt() {
        long time = System.currentTimeMillis() + 3600000;
        ExAlarmUtil util = new ExAlarmUtil(app);
        // Both calls use id 8, so the second PendingIntent matches the first and AlarmManager
        // replaces it. Only the later trigger time, time, must remain.
        util.set(8, alarm("1,3,5", time - 1000));
        util.set(8, alarm("1,3,5", time));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertEquals(time, scheduled.getTriggerAtMs());
        // A "1,3,5" circle is scheduled with an interval of INTERVAL_DAY (86400000 ms), not one
        // week.
        assertEquals(AlarmManager.INTERVAL_DAY, scheduled.getIntervalMs());
    }
}
