/*
 * Static helpers over the greenDAO AdDataDBDao, fetched from the DaoMaster session on each call,
 * to load, look up, insert-or-replace and delete AdData rows.
 */
package com.renvozo.business.ads.core.db;

import com.renvozo.business.ads.core.greendao.AdDataDBDao;
import com.renvozo.business.ads.core.greendao.DaoMaster;

import java.util.List;

/**
 * AD_DATA_DB 表的读写
 */
public final class AdDataManager {

    private static AdDataDBDao dao() {
        return DaoMaster.getSession().getAdDataDBDao();
    }

    public static List<AdData> getAllAdData() {
        return dao().loadAll();
    }

    /**
     * @return 该广告位、广告与创意的数据，没有时（含 id 为空时）为 null
     */
    public static AdData getAdData(String adPositionId, String adId, String adIdeaId) {
        // Any null id returns null without running a query.
        if (adPositionId == null || adId == null || adIdeaId == null) {
            return null;
        }
        List<AdData> list = dao().queryBuilder().where(AdDataDBDao.Properties.positionId.eq(adPositionId),
                AdDataDBDao.Properties.adId.eq(adId), AdDataDBDao.Properties.ideaId.eq(adIdeaId)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    public static void insertAdData(AdData adData) {
        dao().insertOrReplace(adData);
    }

    public static void deleteAdData(AdData adData) {
        // A null row is ignored rather than passed to the DAO.
        if (adData != null) {
            dao().delete(adData);
        }
    }
}
