/*
 * Process-wide OrmLite helper that takes its database name and entity class list from the
 * application object. It creates one table per entity when the database is first built, and on a
 * version bump drops every table and recreates them. Callers reach it through getInstance and ask
 * obtainDao for per-class DAOs, which are cached until close clears the cache.
 */
package com.peldaza.sbk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.peldaza.sbk.BaoKuApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * OrmLite帮助类
 *
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    // name of the database file
    private static final String DB_NAME = BaoKuApplication.getInstance().getDatabaseName() ;
    // any time you make changes to your database objects, you may have to increase the database version
    private static final int DB_VERSION = 1;
    // 所有数据库表对应的类
    private final Class[] tableClasses = BaoKuApplication.getInstance().getSearchClasses();
    /**
     * DAOs keyed by simple class name; close empties this map, so later lookups fetch fresh DAOs
     * from OrmLite.
     */
    private Map<String, Dao> daoCache = new HashMap<>();

    /**
     * DB_NAME and tableClasses are read from BaoKuApplication when this class loads and is built,
     * so the application instance must exist first.
     */
    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    private static DatabaseHelper instance;

    /**
     * The first caller's context is kept; later contexts are ignored once the instance exists.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void close() {
        super.close();
        daoCache.clear();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If one createTable fails, the loop stops, later tables are not created, and the
            // error is only printed.
            for (Class clazz : tableClasses) {
                Log.i("ormlite", "create table " + clazz.getName());
                TableUtils.createTable(connectionSource, clazz);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class clazz : tableClasses) {
                // The true flag ignores drop errors; all stored rows are lost before onCreate
                // rebuilds the schema.
                TableUtils.dropTable(connectionSource, clazz, true);
            }
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized Dao obtainDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getSimpleName();

        if (daoCache.containsKey(className)) {
            dao = daoCache.get(className);
        }
        if (dao == null) {
            dao = super.getDao(clazz);
            daoCache.put(className, dao);
        }
        return dao;
    }
}
