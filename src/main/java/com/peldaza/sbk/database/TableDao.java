package com.peldaza.sbk.database;

import com.j256.ormlite.dao.Dao;
import com.peldaza.sbk.BaoKuApplication;

import java.sql.SQLException;

/**
 * ORMLite DAO of one table class, taken from DatabaseHelper's DAO cache.
 */
public class TableDao<T> {

    private final Dao<T, Integer> dao;

    /**
     * Throws IllegalStateException when ORMLite cannot build the DAO for clazz.
     */
    @SuppressWarnings("unchecked")
    public TableDao(Class<T> clazz) {
        try {
            dao = DatabaseHelper.getInstance(BaoKuApplication.getInstance()).obtainDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
