/*
 * Static entry point that builds DataBase instances through DataBaseSQLiteImpl and keeps one
 * shared instance for the default file name. via creates the shared instance on first use;
 * newInstance results are not stored, so their caller must close them.
 */
package com.zalsara.lbase.orm;

import android.content.Context;

import com.zalsara.lbase.orm.db.DataBase;
import com.zalsara.lbase.orm.db.DataBaseConfig;
import com.zalsara.lbase.orm.db.impl.DataBaseSQLiteImpl;

/**
 * 封装 SQLite
 */
public final class LiteOrm {

    private static DataBase mDataBase;


    /**
     * 关闭数据库
     */
    public static void close() {
        // Leaves mDataBase set, so a later via returns this same instance instead of creating a
        // new one.
        close(mDataBase);
    }

    /**
     * 指定数据库实体
     *
     * @param context      上下文环境
     * @param dataBaseName 数据库名称
     */
    public static synchronized DataBase newInstance(Context context, String dataBaseName) {
        return newInstance(new DataBaseConfig(context, dataBaseName));
    }

    /**
     * 获取共享的数据库实体,数据库名称为 liteorm.db
     */
    public static synchronized DataBase via(Context context) {
        // The synchronized check keeps concurrent first calls from creating two shared instances.
        if (null == mDataBase) {
            mDataBase = newInstance(context, "liteorm.db");
        }
        return mDataBase;
    }

    /**
     * 关闭数据库
     */
    public static synchronized void close(DataBase dataBase) {
        if (null != dataBase) {
            dataBase.close();
        }
    }

    /**
     * 指定数据库实体
     *
     * @param config 数据库配置参数
     */
    public static synchronized DataBase newInstance(DataBaseConfig config) {
        return DataBaseSQLiteImpl.newInstance(config);
    }

}
