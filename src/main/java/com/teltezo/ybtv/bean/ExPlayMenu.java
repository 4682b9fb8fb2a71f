/*
 * Persisted OrmLite row that carries only a channel id, type and day. The programmes for that day
 * are separate ExProgram rows matched on the same values, and ExPlayMenuDao looks this row up and
 * deletes it by type, chnid and date.
 */
package com.teltezo.ybtv.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 一个频道某一天的节目单（节目见 {@link ExProgram}，按频道 id 和日期对应）
 */
@DatabaseTable(tableName = "ex_play_menu")
public class ExPlayMenu implements Serializable {
    @DatabaseField(generatedId = true)
    private long _id;
    @DatabaseField(index = true)
    private int chnid;
    /**
     * tv：电视，radio：广播
     */
    @DatabaseField(index = true)
    private String type;
    /**
     * 日期 yyyy-MM-dd
     */
    @DatabaseField(index = true)
    private String date;

    public ExPlayMenu() {
    }

    /**
     * Builds the key triple. The date must be in yyyy-MM-dd form so that the DAO's text
     * comparisons order days correctly.
     */
    public ExPlayMenu(int chnid, String type, String date) {
        this.chnid = chnid;
        this.type = type;
        this.date = date;
    }

    public int getChnid() {
        return chnid;
    }

    public String getType() {
        return type;
    }

    public String getDate() {
        return date;
    }
}
