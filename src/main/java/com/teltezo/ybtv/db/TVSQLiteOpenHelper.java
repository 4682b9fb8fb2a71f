/*
 * Single OrmLite SQLite helper for the app database, which the DAO classes reach through getDBDao
 * and which is cached per application Context. onCreate builds one table per class in TABLES.
 * onUpgrade drops and rebuilds them, so a version change discards all stored data.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.teltezo.ybtv.bean.ExAdvertising;
import com.teltezo.ybtv.bean.ExAlarm;
import com.teltezo.ybtv.bean.ExChannel;
import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.model.MainNewsTab;

import java.sql.SQLException;

/**
 * 应用的数据库（OrmLite）：首页 Tab、频道、节目、节目单、广告、预约闹钟
 */
public class TVSQLiteOpenHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = TVSQLiteOpenHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "ybtv.db";
    /**
     * Raising this value triggers onUpgrade, which deletes every row in every listed table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * A persisted class must be listed here to get a table on create and to be dropped on upgrade.
     */
    private static final Class<?>[] TABLES = {
            MainNewsTab.class,
            ExChannel.class,
            ExProgram.class,
            ExPlayMenu.class,
            ExAdvertising.class,
            ExAlarm.class,
    };

    private static TVSQLiteOpenHelper helper;

    private final Context context;

    private TVSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * 每个应用 Context 一个 helper
     */
    private static synchronized TVSQLiteOpenHelper getHelper(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application Context replaces the cached helper, while the same one reuses
        // it, so the DAOs share one helper.
        if (helper == null || helper.context != appContext) {
            helper = new TVSQLiteOpenHelper(appContext);
        }
        return helper;
    }

    public static <T, ID> Dao<T, ID> getDBDao(Context context, Class<T> clazz) throws SQLException {
        return getHelper(context).getDao(clazz);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            Log.e(TAG, "create tables", e);
            // Rethrown as an unchecked exception so that a failed table creation stops the
            // database from opening instead of going unnoticed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // The true flag ignores errors, such as a table that does not exist yet.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            Log.e(TAG, "drop tables", e);
            throw new RuntimeException(e);
        }
        onCreate(database, connectionSource);
    }
}
