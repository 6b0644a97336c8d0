/*
 * Maps AdIdx objects to and from rows of the 24-column AD_IDX_DB table, keyed by a text mainKey.
 * Properties gives each column an ordinal, and that ordinal is used three ways: as the column's
 * position in createTable, as the statement parameter index minus one in bindValues, and as the
 * cursor offset in readEntity. The greenDAO AbstractDao base class calls the binding, reading and
 * key methods during inserts, updates and queries. Most fields are primitive int or long and so
 * always present. Only seven text columns can hold NULL.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.db.AdIdx;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class AdIdxDBDao extends AbstractDao<AdIdx, String> {

    /**
     * createTable and dropTable repeat this name as literals instead of using the constant.
     */
    public static final String TABLENAME = "AD_IDX_DB";

    /**
     * Properties of entity AdIdx.<br/>
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary key. It goes to statement parameter 1 and is read from
         * cursor offset 0.
         */
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        /**
         * Each int-typed property maps to an INTEGER NOT NULL column and is read back with getInt.
         */
        public final static Property orderId = new Property(1, int.class, "orderId", false, "ORDER_ID");
        public final static Property positionId = new Property(2, String.class, "position_id", false, "POSITION_ID");
        public final static Property adId = new Property(3, String.class, "ad_id", false, "AD_ID");
        public final static Property ideaId = new Property(4, String.class, "idea_id", false, "IDEA_ID");
        /**
         * The three time properties (ordinals 5 to 7) are long and map to INTEGER NOT NULL
         * columns.
         */
        public final static Property beginTime = new Property(5, long.class, "begin_time", false, "BEGIN_TIME");
        public final static Property expirationTime = new Property(6, long.class, "expiration_time", false, "EXPIRATION_TIME");
        public final static Property updateTime = new Property(7, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property usableSegments = new Property(8, String.class, "usable_segments", false, "USABLE_SEGMENTS");
        public final static Property expirationAction = new Property(9, int.class, "expiration_action", false, "EXPIRATION_ACTION");
        /**
         * The is-prefixed flags are stored as int, not boolean. bindLong writes the int and getInt
         * reads it back, so any int value round-trips, not only 0 and 1.
         */
        public final static Property isSdk = new Property(10, int.class, "is_sdk", false, "IS_SDK");
        public final static Property isMtdz = new Property(11, int.class, "is_mtdz", false, "IS_MTDZ");
        public final static Property isFallback = new Property(12, int.class, "is_fallback", false, "IS_FALLBACK");
        public final static Property isCacheData = new Property(13, int.class, "is_cache_data", false, "IS_CACHE_DATA");
        public final static Property isCacheMaterials = new Property(14, int.class, "is_cache_materials", false, "IS_CACHE_MATERIALS");
        public final static Property isRequest = new Property(15, int.class, "is_request", false, "IS_REQUEST");
        public final static Property cacheMaterialsDeleteAction = new Property(16, int.class, "cache_materials_delete_action", false, "CACHE_MATERIALS_DELETE_ACTION");
        public final static Property params = new Property(17, String.class, "params", false, "PARAMS");
        public final static Property concurrentNum = new Property(18, int.class, "concurrent_num", false, "CONCURRENT_NUM");
        public final static Property requestTimeout = new Property(19, int.class, "request_timeout", false, "REQUEST_TIMEOUT");
        public final static Property priority = new Property(20, String.class, "priority", false, "PRIORITY");
        public final static Property lruId = new Property(21, String.class, "lru_id", false, "LRU_ID");
        public final static Property passThroughType = new Property(22, int.class, "pass_through_type", false, "PASS_THROUGH_TYPE");
        public final static Property needLoadAllMaterials = new Property(23, int.class, "need_load_all_materials", false, "NEED_LOAD_ALL_MATERIALS");
    }

    public AdIdxDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left in place. With false, a second call
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The 24 columns are one NOT NULL text key, 7 nullable text columns and 16 INTEGER NOT
        // NULL columns. This matches the 24 parameters bound in bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_IDX_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 1: orderId
                "\"POSITION_ID\" TEXT," + // 2: adPositionId
                "\"AD_ID\" TEXT," + // 3: adId
                "\"IDEA_ID\" TEXT," + // 4: adIdeaId
                "\"BEGIN_TIME\" INTEGER NOT NULL ," + // 5: beginTime
                "\"EXPIRATION_TIME\" INTEGER NOT NULL ," + // 6: expirationTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 7: updateTime
                "\"USABLE_SEGMENTS\" TEXT," + // 8: usableSegments
                "\"EXPIRATION_ACTION\" INTEGER NOT NULL ," + // 9: expirationAction
                "\"IS_SDK\" INTEGER NOT NULL ," + // 10: isSdk
                "\"IS_MTDZ\" INTEGER NOT NULL ," + // 11: isMtdz
                "\"IS_FALLBACK\" INTEGER NOT NULL ," + // 12: isFallback
                "\"IS_CACHE_DATA\" INTEGER NOT NULL ," + // 13: isCacheData
                "\"IS_CACHE_MATERIALS\" INTEGER NOT NULL ," + // 14: isCacheMaterials
                "\"IS_REQUEST\" INTEGER NOT NULL ," + // 15: isRequest
                "\"CACHE_MATERIALS_DELETE_ACTION\" INTEGER NOT NULL ," + // 16: cacheMaterialsDeleteAction
                "\"PARAMS\" TEXT," + // 17: params
                "\"CONCURRENT_NUM\" INTEGER NOT NULL ," + // 18: concurrentNum
                "\"REQUEST_TIMEOUT\" INTEGER NOT NULL ," + // 19: requestTimeout
                "\"PRIORITY\" TEXT," + // 20: priority
                "\"LRU_ID\" TEXT," + // 21: lruId
                "\"PASS_THROUGH_TYPE\" INTEGER NOT NULL ," + // 22: passThroughType
                "\"NEED_LOAD_ALL_MATERIALS\" INTEGER NOT NULL );"); // 23: needLoadAllMaterials
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_IDX_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdIdx entity) {
        // Clearing first means any string field skipped below is stored as NULL, not as a value
        // left over from an earlier entity.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            // Parameter indexes are one-based, one past the Property ordinal. For example, lruId
            // has ordinal 21 and binds to parameter 22.
            stmt.bindString(1, mainKey);
        }
        // The int orderId is widened to long for bindLong. Primitive fields are bound without a
        // null check.
        stmt.bindLong(2, entity.getOrderId());

        String adPositionId = entity.getPositionId();
        if (adPositionId != null) {
            stmt.bindString(3, adPositionId);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }

        String adIdeaId = entity.getIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        // The three long times fill parameters 6 to 8, the columns after the three nullable id
        // strings.
        stmt.bindLong(6, entity.getBeginTime());
        stmt.bindLong(7, entity.getExpirationTime());
        stmt.bindLong(8, entity.getUpdateTime());

        String usableSegments = entity.getUsableSegments();
        if (usableSegments != null) {
            stmt.bindString(9, usableSegments);
        }
        // The eight int fields from expirationAction to cacheMaterialsDeleteAction fill parameters
        // 10 to 17 in Properties order.
        stmt.bindLong(10, entity.getExpirationAction());
        stmt.bindLong(11, entity.getIsSdk());
        stmt.bindLong(12, entity.getIsMtdz());
        stmt.bindLong(13, entity.getIsFallback());
        stmt.bindLong(14, entity.getIsCacheData());
        stmt.bindLong(15, entity.getIsCacheMaterials());
        stmt.bindLong(16, entity.getIsRequest());
        stmt.bindLong(17, entity.getCacheMaterialsDeleteAction());

        String params = entity.getParams();
        if (params != null) {
            // params may be null. It is then left unbound and stored as NULL in the PARAMS column.
            stmt.bindString(18, params);
        }
        stmt.bindLong(19, entity.getConcurrentNum());
        stmt.bindLong(20, entity.getRequestTimeout());

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(21, priority);
        }

        String lruId = entity.getLruId();
        if (lruId != null) {
            stmt.bindString(22, lruId);
        }
        // The last two ints fill parameters 23 and 24. Parameter 24 is the last one and lines up
        // with the 24th column, NEED_LOAD_ALL_MATERIALS.
        stmt.bindLong(23, entity.getPassThroughType());
        stmt.bindLong(24, entity.getNeedLoadAllMaterials());
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdIdx entity) {
        // Repeats the DatabaseStatement overload against a raw Android SQLiteStatement. Both must
        // list the same 24 parameters in the same order.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getOrderId());

        String adPositionId = entity.getPositionId();
        if (adPositionId != null) {
            stmt.bindString(3, adPositionId);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }

        String adIdeaId = entity.getIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        stmt.bindLong(6, entity.getBeginTime());
        stmt.bindLong(7, entity.getExpirationTime());
        stmt.bindLong(8, entity.getUpdateTime());

        String usableSegments = entity.getUsableSegments();
        if (usableSegments != null) {
            stmt.bindString(9, usableSegments);
        }
        stmt.bindLong(10, entity.getExpirationAction());
        stmt.bindLong(11, entity.getIsSdk());
        stmt.bindLong(12, entity.getIsMtdz());
        stmt.bindLong(13, entity.getIsFallback());
        stmt.bindLong(14, entity.getIsCacheData());
        stmt.bindLong(15, entity.getIsCacheMaterials());
        stmt.bindLong(16, entity.getIsRequest());
        stmt.bindLong(17, entity.getCacheMaterialsDeleteAction());

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(18, params);
        }
        stmt.bindLong(19, entity.getConcurrentNum());
        stmt.bindLong(20, entity.getRequestTimeout());

        String priority = entity.getPriority();
        if (priority != null) {
            stmt.bindString(21, priority);
        }

        String lruId = entity.getLruId();
        if (lruId != null) {
            stmt.bindString(22, lruId);
        }
        stmt.bindLong(23, entity.getPassThroughType());
        stmt.bindLong(24, entity.getNeedLoadAllMaterials());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset, without building the entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdIdx readEntity(Cursor cursor, int offset) {
        // Builds the entity from 24 consecutive columns starting at offset. Text columns go
        // through isNull so NULL becomes a Java null, and NOT NULL numeric columns are read
        // directly. Example: with offset 2, priority is at cursor column 22 and
        // needLoadAllMaterials at column 25.
        AdIdx entity = new AdIdx(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
                cursor.getInt(offset + 1), // orderId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // adPositionId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adIdeaId
                cursor.getLong(offset + 5), // beginTime
                cursor.getLong(offset + 6), // expirationTime
                cursor.getLong(offset + 7), // updateTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // usableSegments
                cursor.getInt(offset + 9), // expirationAction
                cursor.getInt(offset + 10), // isSdk
                cursor.getInt(offset + 11), // isMtdz
                cursor.getInt(offset + 12), // isFallback
                cursor.getInt(offset + 13), // isCacheData
                cursor.getInt(offset + 14), // isCacheMaterials
                cursor.getInt(offset + 15), // isRequest
                cursor.getInt(offset + 16), // cacheMaterialsDeleteAction
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // params
                cursor.getInt(offset + 18), // concurrentNum
                cursor.getInt(offset + 19), // requestTimeout
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // priority
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // lruId
                cursor.getInt(offset + 22), // passThroughType
                cursor.getInt(offset + 23) // needLoadAllMaterials
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AdIdx entity, int offset) {
        // Updates an existing object in place, using the same offsets as the constructor path.
        // Every one of the 24 setters must run, or stale values would remain on the object.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrderId(cursor.getInt(offset + 1));
        entity.setPositionId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIdeaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBeginTime(cursor.getLong(offset + 5));
        entity.setExpirationTime(cursor.getLong(offset + 6));
        entity.setUpdateTime(cursor.getLong(offset + 7));
        entity.setUsableSegments(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExpirationAction(cursor.getInt(offset + 9));
        entity.setIsSdk(cursor.getInt(offset + 10));
        entity.setIsMtdz(cursor.getInt(offset + 11));
        entity.setIsFallback(cursor.getInt(offset + 12));
        entity.setIsCacheData(cursor.getInt(offset + 13));
        entity.setIsCacheMaterials(cursor.getInt(offset + 14));
        entity.setIsRequest(cursor.getInt(offset + 15));
        entity.setCacheMaterialsDeleteAction(cursor.getInt(offset + 16));
        entity.setParams(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setConcurrentNum(cursor.getInt(offset + 18));
        entity.setRequestTimeout(cursor.getInt(offset + 19));
        entity.setPriority(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLruId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setPassThroughType(cursor.getInt(offset + 22));
        entity.setNeedLoadAllMaterials(cursor.getInt(offset + 23));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(AdIdx entity, long rowId) {
        // Keys are text, so the rowId from the insert is ignored and the entity's own mainKey
        // stays its key.
        return entity.getMainKey();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(AdIdx entity) {
        // Returns null for a null entity instead of throwing.
        if (entity != null) {
            return entity.getMainKey();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(AdIdx entity) {
        // A null mainKey means the entity has no key for lookups.
        return entity.getMainKey() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao issue updates against AD_IDX_DB rows.
        return true;
    }

}
