/*
 * Checks the reservations screen reached from the user centre. Three reservations stored with
 * reserve() must be listed earliest first. A tap on the right title text toggles edit mode, which
 * shows the check boxes and the delete bar. Deleting the checked first row removes its stored
 * reservation and its alarm. Select all followed by delete then removes the rest, along with the
 * last alarm.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.ybtv.activityex.LiveScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activity.UserMainActivity;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.net.YoyoPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ExppointmentActivityTest {

    @Test
    public void reservationsAreListedAndDeletedInEditMode() {
        streams();
        // The 2030 dates keep every reservation in the future; each reservation schedules an
        // alarm, three in all.
        reserve(program("tv", "新闻联播", "2030-01-02", "18:30"));
        reserve(program("radio", "交通早报", "2030-01-02", "06:30"));
        reserve(program("tv", "晚间新闻", "2030-01-03", "21:00"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // The session is set before the centre is built, since the centre hides its entries when
        // logged out.
        YoyoUserRsp me = YoyoPortal.user_login(false, "", "zhangsan", "123456");
        GytvCenter.login(0, "zhangsan", "123456", me.access_token, me.nickname, me.avatar, "", "");
        UserMainActivity centre = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        centre.findViewById(R.id.user_main_appointment).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        ExppointmentActivity screen = Robolectric.buildActivity(ExppointmentActivity.class, next).setup().get();

        ListView list = (ListView) screen.findViewById(R.id.appointmentList);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the 06:30 programme, earlier than the others despite being stored second.
        assertEquals("交通早报", text(list, 0, R.id.appointment_item_name));
        TextView right = (TextView) screen.findViewById(R.id.rightTV);
        View bar = screen.findViewById(R.id.deleteLayout);
        // Outside edit mode the check boxes are hidden.
        assertEquals(View.GONE, cell(list, 0, R.id.appointment_item_check).getVisibility());

        right.performClick();
        assertEquals("取消", right.getText().toString());
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((CheckBox) cell(list, 0, R.id.appointment_item_check)).setChecked(true);
        // Deleting removes the stored reservation and cancels its alarm, taking the counts from 3
        // to 2.
        screen.findViewById(R.id.deleteBtn).performClick();
        assertEquals(2, new ExAppointMentDao(screen).getExPrograms().size());
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals("新闻联播", text(list, 0, R.id.appointment_item_name));
        // A delete ends edit mode, so the bar hides again.
        assertEquals(View.GONE, bar.getVisibility());

        right.performClick();
        // The second tap leaves edit mode without deleting anything.
        right.performClick();
        assertEquals("编辑", right.getText().toString());
        assertEquals(View.GONE, bar.getVisibility());

        right.performClick();
        // Select all checks every remaining row before the delete.
        screen.findViewById(R.id.selecteAallBtn).performClick();
        screen.findViewById(R.id.deleteBtn).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new ExAppointMentDao(screen).getExPrograms().size());
        // No alarm is left scheduled.
        assertNull(alarms.getNextScheduledAlarm());
    }
}
