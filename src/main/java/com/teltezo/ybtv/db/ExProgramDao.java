/*
 * Per-type access to programme rows, where the type fixed at construction filters every read and
 * delete. addExPrograms inserts a day's list in one call, getExPrograms returns one channel's day
 * in insertion order, and deleteExProgramByDate prunes earlier days.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.teltezo.ybtv.bean.ExProgram;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 一类频道（tv 或 radio）的节目
 */
public class ExProgramDao {
    private static final String TAG = ExProgramDao.class.getSimpleName();

    private final String type;
    private Dao<ExProgram, Long> dao;

    public ExProgramDao(Context context, String type) {
        this.type = type;
        try {
            dao = TVSQLiteOpenHelper.getDBDao(context, ExProgram.class);
        } catch (SQLException e) {
            Log.e(TAG, "dao", e);
        }
    }

    /**
     * 保存一天的节目（各节目已带频道 id、类型和日期）
     */
    public void addExPrograms(List<ExProgram> programs) {
        try {
            // On SQLException the failure is only logged, so callers get no signal that it
            // happened.
            dao.create(programs);
        } catch (SQLException e) {
            Log.e(TAG, "addExPrograms", e);
        }
    }

    /**
     * 频道某天（yyyy-MM-dd）的节目，按保存的先后
     */
    public List<ExProgram> getExPrograms(int chnid, String date) {
        try {
            // Ordering by the generated _id returns programmes in the order they were inserted,
            // which is the list order passed to addExPrograms.
            return dao.queryBuilder().orderBy("_id", true).where()
                    .eq("type", new SelectArg(type))
                    .and().eq("chnid", new SelectArg(chnid))
                    .and().eq("date", new SelectArg(date))
                    .query();
        } catch (SQLException e) {
            Log.e(TAG, "getExPrograms", e);
            // Returns an empty list, never null, so callers can iterate over the result without a
            // check.
            return new ArrayList<ExProgram>();
        }
    }

    /**
     * 删除播出日期早于 date（yyyy-MM-dd）的节目
     */
    public void deleteExProgramByDate(String date) {
        try {
            DeleteBuilder<ExProgram, Long> builder = dao.deleteBuilder();
            builder.where().eq("type", new SelectArg(type))
                    .and().lt("date", new SelectArg(date));
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteExProgramByDate", e);
        }
    }
}
