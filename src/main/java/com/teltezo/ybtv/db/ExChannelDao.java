/*
 * Singleton access to stored channel rows. getInstance keeps one wrapper per application Context
 * and addChannel inserts rows. Both lookups return the first matching row, or null.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.teltezo.ybtv.bean.ExChannel;

import java.sql.SQLException;
import java.util.List;

/**
 * 打开过的直播频道
 */
public class ExChannelDao {
    private static final String TAG = ExChannelDao.class.getSimpleName();
    private static ExChannelDao instance;

    private final Context context;
    private Dao<ExChannel, Long> dao;

    private ExChannelDao(Context context) {
        this.context = context;
        try {
            dao = TVSQLiteOpenHelper.getDBDao(context, ExChannel.class);
        } catch (SQLException e) {
            Log.e(TAG, "dao", e);
        }
    }

    /**
     * Always stores the application Context, never the caller's own. A call with a different
     * application Context replaces the cached instance.
     */
    public static synchronized ExChannelDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new ExChannelDao(appContext);
        }
        return instance;
    }

    /**
     * Inserts without checking for an existing chnid, so several rows can share one channel, and
     * the lookups then return only the first.
     */
    public void addChannel(ExChannel channel) {
        try {
            dao.create(channel);
        } catch (SQLException e) {
            Log.e(TAG, "addChannel", e);
        }
    }

    /**
     * 按频道 id 和类型查找，没有时为 null
     */
    public ExChannel getChannelByChnid(int chnid, String type) {
        try {
            // SelectArg binds the values as query parameters rather than writing them into the SQL
            // text.
            return first(dao.queryBuilder().where()
                    .eq("chnid", new SelectArg(chnid))
                    .and().eq("type", new SelectArg(type))
                    .query());
        } catch (SQLException e) {
            Log.e(TAG, "getChannelByChnid", e);
            return null;
        }
    }

    /**
     * 按直播地址查找，没有时为 null
     */
    public ExChannel getChannelByLiveURL(String liveUrl) {
        try {
            return first(dao.queryBuilder().where()
                    .eq("live_hls", new SelectArg(liveUrl))
                    .query());
        } catch (SQLException e) {
            Log.e(TAG, "getChannelByLiveURL", e);
            return null;
        }
    }

    /**
     * Returns null for an empty result.
     */
    private static ExChannel first(List<ExChannel> channels) {
        return channels.isEmpty() ? null : channels.get(0);
    }
}
