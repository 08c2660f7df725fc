/*
 * Keeps one DbUtils per process. The first ins call opens it with that caller's context, and every
 * later call returns the same instance, whatever context it passes.
 */
package com.example.xiaohe.gooddirector.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;

/**
 * The app's one database (table user), opened once for the process.
 */
public class DBHelper {
    private static final String DB_NAME = "gooddirector.db";

    private static DBHelper instance;

    private DbUtils dbUtils;

    private DBHelper(Context context) {
        dbUtils = DbUtils.create(context, DB_NAME);
    }

    public static synchronized DBHelper ins(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public DbUtils getDbUtils() {
        return dbUtils;
    }
}
