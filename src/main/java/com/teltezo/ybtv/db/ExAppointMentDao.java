/*
 * Stores programme reservations as ExAlarm rows, each carrying a serialized copy of the programme
 * it reserves. addExProgram derives the ring time, inserts the alarm and writes the generated id
 * into alarm_id. deleteExProgram removes the alarm by that id, and the readers rebuild programmes
 * from the stored alarms.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExProgram;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 节目预约。每个预约是一条闹钟（ExAlarm），节目随闹钟保存，节目的 alarm_id 即闹钟 id
 */
public class ExAppointMentDao {
    private static final String TAG = ExAppointMentDao.class.getSimpleName();

    private Dao<ExAlarm, Long> dao;

    public ExAppointMentDao(Context context) {
        try {
            dao = TVSQLiteOpenHelper.getDBDao(context, ExAlarm.class);
        } catch (SQLException e) {
            Log.e(TAG, "dao", e);
        }
    }

    /**
     * 预约节目：按节目的日期和开始时间建一条闹钟（电台 alarmType 0，电视 1，每次都响，系统铃声），
     * 并把闹钟 id 写入节目的 alarm_id。失败时返回 null
     */
    public ExAlarm addExProgram(ExProgram program) {
        ExAlarm alarm = new ExAlarm();
        alarm.setAlarmType("radio".equals(program.getType()) ? 0 : 1);
        alarm.setLive_hls(program.getLive_hls());
        try {
            // Parses in the device's default time zone. A null date or start time produces text
            // such as "null 19:30", which throws ParseException, so the method returns null.
            alarm.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .parse(program.getDate() + " " + program.getStart_time()).getTime());
        } catch (ParseException e) {
            Log.e(TAG, "addExProgram", e);
            return null;
        }
        // This is set before create(), so the programme is serialized while its alarm_id still
        // holds its old value; programOf corrects this on read.
        alarm.setProgram(program);
        try {
            dao.create(alarm);
        } catch (SQLException e) {
            Log.e(TAG, "addExProgram", e);
            return null;
        }
        // OrmLite fills the generated id into alarm during create(), and it is narrowed to int to
        // fit alarm_id.
        program.setAlarm_id((int) alarm.get_id());
        return alarm;
    }

    /**
     * 取消节目的预约（按节目的 alarm_id）
     */
    public void deleteExProgram(ExProgram program) {
        try {
            dao.deleteById((long) program.getAlarm_id());
        } catch (SQLException e) {
            Log.e(TAG, "deleteExProgram", e);
        }
    }

    /**
     * 所有预约的节目，按响铃时间先后
     */
    public List<ExProgram> getExPrograms() {
        List<ExProgram> programs = new ArrayList<ExProgram>();
        try {
            // Ascending time puts the earliest ring first. Alarms stored without a programme are
            // skipped.
            for (ExAlarm alarm : dao.queryBuilder().orderBy("time", true).query()) {
                if (alarm.getProgram() != null) {
                    programs.add(programOf(alarm));
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "getExPrograms", e);
        }
        return programs;
    }

    /**
     * 闹钟预约的节目；没有这条闹钟或闹钟不带节目时为 null
     */
    public ExProgram getExProgramByAlarmId(int alarmId) {
        try {
            ExAlarm alarm = dao.queryForId((long) alarmId);
            return alarm == null || alarm.getProgram() == null ? null : programOf(alarm);
        } catch (SQLException e) {
            Log.e(TAG, "getExProgramByAlarmId", e);
            return null;
        }
    }

    /**
     * Returns the deserialized programme with alarm_id set from the alarm row, because the
     * serialized copy was written before that id existed.
     */
    private static ExProgram programOf(ExAlarm alarm) {
        ExProgram program = alarm.getProgram();
        program.setAlarm_id((int) alarm.get_id());
        return program;
    }
}
