/*
 * Static-only factory that builds a fresh TableDao for the given entity class on every call; it
 * cannot be instantiated.
 */
package com.peldaza.sbk.database;

/**
 * OrmliteDao工厂类
 *
 */
public final class DaoFactory {

    // 禁止实例化
    private DaoFactory() throws IllegalAccessException {
        throw new IllegalAccessException("no instance !");
    }

    public static synchronized <T>TableDao<T> newTableDao(Class<T> clazz) {
        return new TableDao<T>(clazz);
    }

}
