/*
 * Checks reserving programmes from a radio channel's programme list. The day's menu and two
 * programmes are stored first, one at 00:00 and one at 23:59, so the list is read from the
 * database. Tapping the later programme must store one reservation and schedule one alarm, whose
 * ExAlarm extra carries that reservation's alarm id. Tapping it again, or tapping the programme
 * that has already started, must add no reservation and no alarm.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.ybtv.activityex.LiveScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.db.ExPlayMenuDao;
import com.teltezo.ybtv.db.ExProgramDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExProgramListHelperTest {

    @Test
    public void aComingProgrammeIsReservedOnceWithItsAlarm() throws Exception {
        // in the day's last minute no programme of the day is still to come: wait for the next day
        while (new SimpleDateFormat("HH:mm").format(new Date()).equals("23:59")) {
            Thread.sleep(1000);
        }
        streams();
        // the day's list is already stored: it is shown without asking the server
        new ExPlayMenuDao(app(), "radio").addExPlayMenu(new ExPlayMenu(11, "radio", today()));
        new ExProgramDao(app(), "radio").addExPrograms(Arrays.asList(
                program("radio", "夜间音乐", today(), "00:00"), program("radio", "深夜电台", today(), "23:59")));
        Intent open = openFirst("radio");
        ListView list = programmes(Robolectric.buildActivity(ExRadioMainActvity.class, open).setup().get());
        // Two rows: exactly the two stored programmes.
        assertEquals(2, list.getAdapter().getCount());

        click(list, 1);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        List<ExProgram> reserved = new ExAppointMentDao(app()).getExPrograms();
        assertEquals(1, reserved.size());
        assertEquals("深夜电台", reserved.get(0).getName());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent is unwrapped to its saved intent, whose "alarm" extra holds
        // the ExAlarm that is delivered when the alarm fires.
        ExAlarm alarm = (ExAlarm) shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getSerializableExtra("alarm");
        assertEquals(reserved.get(0).getAlarm_id(), alarm.get_id());
        // alarmType 0 is what this programme reservation stores.
        assertEquals(0, alarm.getAlarmType());
        // The reserved row's state text changes in place.
        assertEquals("已预约", text(list, 1, R.id.ex_program_item_state));

        // A second tap on the reserved row only toasts.
        click(list, 1);
        assertEquals("已预约", ShadowToast.getTextOfLatestToast());
        // Row 0 began at 00:00, so it has already started and is refused.
        click(list, 0);
        assertEquals("节目已开始，不能预约", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ExAppointMentDao(app()).getExPrograms().size());
        // Still one alarm, so neither refused tap scheduled another.
        assertEquals(1, alarms.getScheduledAlarms().size());
    }
}
