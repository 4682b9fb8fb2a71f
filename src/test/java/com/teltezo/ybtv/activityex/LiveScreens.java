/*
 * Static helpers for the live-channel tests. streams starts StandInServer and registers both live
 * URLs with ShadowMediaPlayer. openFirst opens ExChannelActivity for a channel type, taps its
 * first row and returns the intent that tap started. programmes, click, cell and text work on list
 * rows by building each row view from the adapter. program builds an ExProgram for "tv" or for the
 * radio channel, and reserve stores it through ExAppointMentDao before ExAlarmUtil schedules it.
 * Call streams before a player opens so the media shadow knows its URL.
 */
package com.teltezo.ybtv.activityex;

import static com.teltezo.Waiter.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.db.ExAppointMentDao;
import com.teltezo.ybtv.util.ExAlarmUtil;
import com.teltezo.ybtv.util.ExTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Date;

import standin.StandInServer;

class LiveScreens {
    /**
     * program sets these as live_hls and streams registers them; TV1 goes with type "tv" and FM1
     * with every other type.
     */
    static final String TV1 = "http://live.tv-portal.example/tv1/index.m3u8";
    static final String FM1 = "http://live.tv-portal.example/fm1/index.m3u8";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Today's date in the ExTools format, with offset 0, for use as a programme date.
     */
    static String today() {
        return ExTools.getExDate(new Date(), 0).getDate();
    }

    /** starts the stand-in and lets its live streams play */
    static void streams() {
        StandInServer.startForTests();
        for (String url : new String[]{TV1, FM1}) {
            // MediaInfo takes a duration of 600000 ms (ten minutes) and a preparation delay of 0,
            // so a player given either URL has known media and prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /** the player a tap on the type's first channel opens */
    static Intent openFirst(String type) {
        Intent intent = new Intent(app(), ExChannelActivity.class).putExtra("type", type);
        ExChannelActivity activity = Robolectric.buildActivity(ExChannelActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.ex_channel_list);
        // The list may still be empty right after setup, so row 0 is clicked only once the adapter
        // has at least one row.
        waitFor("channels", () -> list.getAdapter().getCount() > 0);
        click(list, 0);
        // getNextStartedActivity returns the intent the click started, or null, and removes it
        // from the shadow's queue, so each call sees the next one.
        return shadowOf(activity).getNextStartedActivity();
    }

    static ListView programmes(Activity player) {
        ListView list = (ListView) player.findViewById(R.id.ex_program_list);
        waitFor("programmes", () -> list.getAdapter().getCount() > 0);
        return list;
    }

    static void click(ListView list, int row) {
        // getView(row, null, list) inflates a fresh row view rather than the one on screen. Both
        // position and id are passed as row, so a listener that reads the id gets the row index.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    static View cell(ListView list, int row, int id) {
        // Each call inflates a new row view from the adapter's current data, so two calls never
        // return the same view object.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) cell(list, row, id)).getText().toString();
    }

    static ExProgram program(String type, String name, String date, String start) {
        ExProgram program = new ExProgram();
        program.setType(type);
        // Any type other than exactly "tv", null included, gets channel 11, the radio channel name
        // and FM1.
        boolean tv = "tv".equals(type);
        program.setChnid(tv ? 1 : 11);
        program.setChn_name(tv ? "新闻综合" : "新闻广播");
        program.setName(name);
        program.setDate(date);
        program.setStart_time(start);
        program.setLive_hls(tv ? TV1 : FM1);
        return program;
    }

    /** as the programme list reserves */
    static void reserve(ExProgram program) {
        // The alarm is stored first because the id passed to ExAlarmUtil.set, cast to int, comes
        // from the stored ExAlarm.
        ExAlarm alarm = new ExAppointMentDao(app()).addExProgram(program);
        new ExAlarmUtil(app()).set((int) alarm.get_id(), alarm);
    }
}
