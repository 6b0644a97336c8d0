/*
 * Builds and registers the two DAOs of one session from the config map supplied by DaoMaster. Each
 * DAO gets its own config carrying the session's identity scope.
 */
package com.renvozo.business.ads.core.greendao;

import com.renvozo.business.ads.core.db.AdData;
import com.renvozo.business.ads.core.db.AdIdx;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * 持有广告数据表与广告索引表的 DAO
 */
public class DaoSession extends AbstractDaoSession {
    private final AdDataDBDao adDataDBDao;
    private final AdIdxDBDao adIdxDBDao;

    public DaoSession(Database db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Each config is cloned before initIdentityScope, so the scope set here belongs to this
        // session and the shared map entries stay unchanged. If the map has no entry for a DAO
        // class, get returns null and this line throws NullPointerException.
        DaoConfig adDataConfig = daoConfigMap.get(AdDataDBDao.class).clone();
        adDataConfig.initIdentityScope(type);
        DaoConfig adIdxConfig = daoConfigMap.get(AdIdxDBDao.class).clone();
        adIdxConfig.initIdentityScope(type);
        adDataDBDao = new AdDataDBDao(adDataConfig, this);
        adIdxDBDao = new AdIdxDBDao(adIdxConfig, this);
        registerDao(AdData.class, adDataDBDao);
        registerDao(AdIdx.class, adIdxDBDao);
    }

    public AdDataDBDao getAdDataDBDao() {
        return adDataDBDao;
    }

    public AdIdxDBDao getAdIdxDBDao() {
        return adIdxDBDao;
    }
}
