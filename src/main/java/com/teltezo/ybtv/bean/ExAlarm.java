/*
 * Persisted OrmLite row for one programme reservation, holding the ring time in milliseconds, the
 * repeat rule, the ringtone and the live address. The reserved programme is stored inside the same
 * row. ExAppointMentDao builds these rows and copies the generated id back into the programme's
 * alarm_id.
 */
package com.teltezo.ybtv.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 节目预约的闹钟。一条闹钟就是一个预约，预约的节目随闹钟保存
 */
@DatabaseTable(tableName = "ex_alarm")
public class ExAlarm implements Serializable {
    /**
     * OrmLite fills this key during create(), and it stays 0 before that. ExProgram.alarm_id
     * refers to this id.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * 0：电台，1：电视
     */
    @DatabaseField
    private int alarmType;
    /**
     * "0"：每次都响；否则是星期几的列表，如 "1,3,5"（周一为 1，周日为 7）
     */
    @DatabaseField
    private String circle = "0";
    /**
     * 铃声：""（系统闹钟铃声）、铃声 uri，或 "assets,文件名"
     */
    @DatabaseField
    private String sound = "";
    /**
     * 频道直播地址
     */
    @DatabaseField
    private String live_hls;
    /**
     * 响铃时间（毫秒）
     */
    @DatabaseField
    private long time;
    /**
     * 预约的节目，没有时为 null
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ExProgram program;

    public ExAlarm() {
    }

    public long get_id() {
        return _id;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getCircle() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getLive_hls() {
        return live_hls;
    }

    public void setLive_hls(String live_hls) {
        this.live_hls = live_hls;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public ExProgram getProgram() {
        return program;
    }

    /**
     * The programme is serialized into this row's column when the row is written. Later changes to
     * the passed object are not stored until the alarm is saved again.
     */
    public void setProgram(ExProgram program) {
        this.program = program;
    }
}
