/*
 * Per-type access to schedule-day rows. The type given at construction is added to every query and
 * delete, so a tv instance never sees radio rows. Rows are inserted as given, looked up by channel
 * and day, and pruned by day.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.teltezo.ybtv.bean.ExPlayMenu;

import java.sql.SQLException;
import java.util.List;

/**
 * 一类频道（tv 或 radio）的节目单
 */
public class ExPlayMenuDao {
    private static final String TAG = ExPlayMenuDao.class.getSimpleName();

    private final String type;
    private Dao<ExPlayMenu, Long> dao;

    public ExPlayMenuDao(Context context, String type) {
        this.type = type;
        try {
            dao = TVSQLiteOpenHelper.getDBDao(context, ExPlayMenu.class);
        } catch (SQLException e) {
            Log.e(TAG, "dao", e);
        }
    }

    public void addExPlayMenu(ExPlayMenu playMenu) {
        try {
            dao.create(playMenu);
        } catch (SQLException e) {
            Log.e(TAG, "addExPlayMenu", e);
        }
    }

    /**
     * 频道某天（yyyy-MM-dd）的节目单，没有时为 null
     */
    public ExPlayMenu getExPlayMenu(int chnid, String date) {
        try {
            // Several rows can match the same channel, type and day, and only the first one
            // returned is used.
            List<ExPlayMenu> menus = dao.queryBuilder().where()
                    .eq("type", new SelectArg(type))
                    .and().eq("chnid", new SelectArg(chnid))
                    .and().eq("date", new SelectArg(date))
                    .query();
            return menus.isEmpty() ? null : menus.get(0);
        } catch (SQLException e) {
            Log.e(TAG, "getExPlayMenu", e);
            return null;
        }
    }

    /**
     * 删除日期早于 date（yyyy-MM-dd）的节目单
     */
    public void deleteExPlayMenuByDate(String date) {
        try {
            DeleteBuilder<ExPlayMenu, Long> builder = dao.deleteBuilder();
            builder.where().eq("type", new SelectArg(type))
                    .and().lt("date", new SelectArg(date));
            builder.delete();
        } catch (SQLException e) {
            Log.e(TAG, "deleteExPlayMenuByDate", e);
        }
    }
}
