/*
 * Persisted OrmLite row for one programme in a channel's daily schedule, with its channel, type,
 * day, start and end times, and live and replay addresses. ExProgramDao stores and queries these
 * rows by type, chnid and date. When the programme is reserved, ExAppointMentDao serializes a copy
 * of it into an ExAlarm and writes the alarm's id into alarm_id.
 */
package com.teltezo.ybtv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 节目单中的一个节目
 */
@DatabaseTable(tableName = "ex_program")
public class ExProgram implements Serializable {
    /**
     * Local generated key. ExProgramDao orders a day's programmes by it, so the list comes back in
     * insertion order.
     */
    @DatabaseField(generatedId = true)
    private long _id;
    /**
     * 所属频道 id
     */
    @DatabaseField(index = true)
    private int chnid;
    @DatabaseField
    private String chn_name;
    /**
     * tv：电视，radio：广播
     */
    @DatabaseField(index = true)
    private String type;
    /**
     * 节目名称
     */
    @DatabaseField
    private String name;
    /**
     * 播出日期 yyyy-MM-dd
     */
    @DatabaseField(index = true)
    private String date;
    /**
     * 开始时间 HH:mm
     */
    @DatabaseField
    private String start_time;
    /**
     * 结束时间 HH:mm
     */
    @DatabaseField
    private String end_time;
    /**
     * 频道直播地址
     */
    @DatabaseField
    private String live_hls;
    /**
     * 回看地址
     */
    @DatabaseField
    private String url;
    /**
     * 预约闹钟的 id，0 表示没有预约
     */
    @DatabaseField
    private int alarm_id;

    public ExProgram() {
    }

    public int getChnid() {
        return chnid;
    }

    public void setChnid(int chnid) {
        this.chnid = chnid;
    }

    public String getChn_name() {
        return chn_name;
    }

    public void setChn_name(String chn_name) {
        this.chn_name = chn_name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    /**
     * Must be in yyyy-MM-dd form. ExAppointMentDao joins it with a space and start_time, such as
     * "19:30", and parses the result as yyyy-MM-dd HH:mm; a null date makes that reservation
     * return null.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getLive_hls() {
        return live_hls;
    }

    public void setLive_hls(String live_hls) {
        this.live_hls = live_hls;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAlarm_id() {
        return alarm_id;
    }

    /**
     * Narrowed from the alarm's long id, with 0 meaning no reservation. deleteExProgram deletes
     * the alarm with exactly this id.
     */
    public void setAlarm_id(int alarm_id) {
        this.alarm_id = alarm_id;
    }
}
