/*
 * Maps AdData objects to and from rows of the nine-column AD_DATA_DB table and back. The greenDAO
 * AbstractDao base class drives it: createTable and dropTable run during schema setup, the
 * bindValues overloads fill an insert or update statement, and readKey and both readEntity forms
 * turn cursor rows back into objects. getKey, hasKey and updateKeyAfterInsert all use the entity's
 * own mainKey as its identity in place of the SQLite rowid.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.db.AdData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for AdData rows in AD_DATA_DB, keyed by the String mainKey rather than a SQLite rowid. The
 * Property ordinals, the column order in createTable, the bind positions and the cursor offsets
 * must all list the nine fields in the same order, or values land in the wrong column.
 */
public class AdDataDBDao extends AbstractDao<AdData, String> {

    /**
     * createTable and dropTable spell out this same table name as literals, so renaming the table
     * means changing all three places.
     */
    public static final String TABLENAME = "AD_DATA_DB";

    /**
     * Properties of entity AdData.<br/>
     */
    public static class Properties {
        /**
         * The only property flagged as primary key. Each ordinal is also the column's offset in a
         * cursor row, which is how readEntity locates it.
         */
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        /**
         * The long type matches the INTEGER NOT NULL column and the bindLong call. A primitive
         * cannot be null, so this column always gets a value.
         */
        public final static Property expirationTime = new Property(1, long.class, "expiration_time", false, "EXPIRATION_TIME");
        public final static Property updateTime = new Property(2, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property positionId = new Property(3, String.class, "position_id", false, "POSITION_ID");
        public final static Property adId = new Property(4, String.class, "ad_id", false, "AD_ID");
        public final static Property ideaId = new Property(5, String.class, "idea_id", false, "IDEA_ID");
        public final static Property adDataInfo = new Property(6, String.class, "ad_data_info", false, "AD_DATA_INFO");
        public final static Property lruId = new Property(7, String.class, "lru_id", false, "LRU_ID");
        public final static Property adMaterialList = new Property(8, String.class, "ad_material_list", false, "AD_MATERIAL_LIST");
    }

    public AdDataDBDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running against an existing table does nothing. With false, a
        // second call fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only MAIN_KEY and the two time columns are NOT NULL. The six text columns accept the
        // NULL that bindValues leaves when a string field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_DB\" (" +
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"EXPIRATION_TIME\" INTEGER NOT NULL ," + // 1: expirationTime
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 2: updateTime
                "\"POSITION_ID\" TEXT," + // 3: adPositionId
                "\"AD_ID\" TEXT," + // 4: adId
                "\"IDEA_ID\" TEXT," + // 5: adIdeaId
                "\"AD_DATA_INFO\" TEXT," + // 6: adDataInfo
                "\"LRU_ID\" TEXT," + // 7: lruId
                "\"AD_MATERIAL_LIST\" TEXT);"); // 8: adMaterialList
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DATA_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdData entity) {
        // Resets every parameter to NULL so that a reused statement keeps no value from the
        // previous entity for a field that is null now.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            // A null key stays unbound, so it goes in as NULL and the NOT NULL primary key rejects
            // the row.
            stmt.bindString(1, mainKey);
        }
        // Primitive longs are bound every time, in the same order as columns 2 and 3 of
        // createTable.
        stmt.bindLong(2, entity.getExpirationTime());
        stmt.bindLong(3, entity.getUpdateTime());

        String adPositionId = entity.getPositionId();
        if (adPositionId != null) {
            stmt.bindString(4, adPositionId);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(5, adId);
        }

        String adIdeaId = entity.getIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(6, adIdeaId);
        }

        // The getAdDataJson value goes into parameter 7, the AD_DATA_INFO column. Reading uses
        // setAdDataInfo for the same column.
        String pkgName = entity.getAdDataJson();
        if (pkgName != null) {
            stmt.bindString(7, pkgName);
        }

        String lruId = entity.getLruId();
        if (lruId != null) {
            stmt.bindString(8, lruId);
        }

        String version = entity.getAdMaterialList();
        if (version != null) {
            stmt.bindString(9, version);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdData entity) {
        // Binds the same nine parameters as the DatabaseStatement overload, but on a raw Android
        // SQLiteStatement. Any change must be made in both.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getExpirationTime());
        stmt.bindLong(3, entity.getUpdateTime());

        String adPositionId = entity.getPositionId();
        if (adPositionId != null) {
            stmt.bindString(4, adPositionId);
        }

        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(5, adId);
        }

        String adIdeaId = entity.getIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(6, adIdeaId);
        }

        String pkgName = entity.getAdDataJson();
        if (pkgName != null) {
            stmt.bindString(7, pkgName);
        }

        String lruId = entity.getLruId();
        if (lruId != null) {
            stmt.bindString(8, lruId);
        }

        String version = entity.getAdMaterialList();
        if (version != null) {
            stmt.bindString(9, version);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. It is 0 for a plain row and
        // larger when the row sits after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdData readEntity(Cursor cursor, int offset) {
        // Fills the constructor in column order. The two NOT NULL longs are read without an isNull
        // check. Example: with offset 4, lruId comes from cursor column 11.
        AdData entity = new AdData(
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // mainKey
                cursor.getLong(offset + 1), // expirationTime
                cursor.getLong(offset + 2), // updateTime
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adPositionId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // adId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // adIdeaId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // adDataInfo
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lruId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // adMaterialList
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AdData entity, int offset) {
        // Overwrites an existing object with the row's values. All nine setters must run, or
        // fields from the object's earlier state would survive.
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setExpirationTime(cursor.getLong(offset + 1));
        entity.setUpdateTime(cursor.getLong(offset + 2));
        entity.setPositionId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdeaId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdDataInfo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLruId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdMaterialList(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final String updateKeyAfterInsert(AdData entity, long rowId) {
        // The table is keyed by text, so the SQLite rowId is not used and the key stays the
        // entity's mainKey.
        return entity.getMainKey();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(AdData entity) {
        // A null entity gives a null key instead of an exception.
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
    public boolean hasKey(AdData entity) {
        // An entity whose mainKey is null counts as keyless.
        return entity.getMainKey() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on AD_DATA_DB rows.
        return true;
    }

}
