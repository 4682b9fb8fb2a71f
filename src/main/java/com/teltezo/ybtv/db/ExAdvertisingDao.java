/*
 * Gets the OrmLite DAO for advert rows from the shared database helper. If that fails, the error
 * is logged and dao is left null.
 */
package com.teltezo.ybtv.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.teltezo.ybtv.bean.ExAdvertising;

import java.sql.SQLException;

/**
 * 启动广告
 */
public class ExAdvertisingDao {
    private static final String TAG = ExAdvertisingDao.class.getSimpleName();

    private Dao<ExAdvertising, Long> dao;

    public ExAdvertisingDao(Context context) {
        try {
            dao = TVSQLiteOpenHelper.getDBDao(context, ExAdvertising.class);
        } catch (SQLException e) {
            Log.e(TAG, "dao", e);
        }
    }
}
