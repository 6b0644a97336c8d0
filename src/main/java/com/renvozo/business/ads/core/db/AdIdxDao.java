/*
 * Static greenDAO access to AdIdx rows through the session's AdIdxDBDao; list deletes and replaces
 * each run in a single transaction.
 */
package com.renvozo.business.ads.core.db;

import com.renvozo.business.ads.core.greendao.AdIdxDBDao;
import com.renvozo.business.ads.core.greendao.DaoMaster;

import java.util.List;

/**
 * AD_IDX_DB 表的读写
 */
public final class AdIdxDao {

    private static AdIdxDBDao dao() {
        return DaoMaster.getSession().getAdIdxDBDao();
    }

    public static List<AdIdx> getAll() {
        return dao().loadAll();
    }

    public static void delete(AdIdx adIdx) {
        dao().delete(adIdx);
    }

    public static void delete(List<AdIdx> adIdxList) {
        dao().deleteInTx(adIdxList);
    }

    /**
     * 按主键插入或替换
     */
    public static void replaceAll(List<AdIdx> adIdxList) {
        // Rows missing from the list are left in the table untouched.
        dao().insertOrReplaceInTx(adIdxList);
    }
}
