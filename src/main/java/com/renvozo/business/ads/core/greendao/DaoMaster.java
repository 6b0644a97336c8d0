/*
 * Entry point to the greenDAO ad cache database, which has two tables, one per registered DAO.
 * getSession opens the database lazily through OpenHelper, using the application held by
 * GlobalAdConfig. It caches one DaoSession for the whole process, and every later call returns
 * that same session. Sessions built here use no identity scope, so entities are not cached by key
 * between queries.
 */
package com.renvozo.business.ads.core.greendao;

import android.content.Context;

import com.renvozo.business.ads.core.GlobalAdConfig;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 广告缓存数据库（MtbAdCache.db）的入口
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The superclass and OpenHelper both read this one constant, so their schema versions cannot
     * drift apart.
     */
    public static final int SCHEMA_VERSION = 1;
    private static DaoSession session;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdDataDBDao.class);
        registerDaoClass(AdIdxDBDao.class);
    }

    /**
     * ifNotExists is passed to each DAO. onCreate passes false because the database file is new at
     * that point.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdDataDBDao.createTable(db, ifNotExists);
        AdIdxDBDao.createTable(db, ifNotExists);
    }

    /**
     * 以 GlobalAdConfig 的 Application 打开数据库，进程内共用一个 session
     */
    public static synchronized DaoSession getSession() {
        if (session == null) {
            session = new DaoMaster(new OpenHelper(GlobalAdConfig.getApplication()).getWritableDb()).newSession();
        }
        return session;
    }

    @Override
    public DaoSession newSession() {
        return newSession(IdentityScopeType.None);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context) {
            super(context, "MtbAdCache.db", SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
