/*
 * Maps DbMySensor entities to and from rows of the DB_MY_SENSOR SQLite table for the greenDAO
 * AbstractDao base class. The static createTable and dropTable methods manage the schema.
 * bindValues writes an entity into a prepared statement, while readKey and the two readEntity
 * overloads read cursor columns starting at a given offset. The Properties ordinals 0 to 13 fix
 * one column order, which the CREATE statement, the bind indices (ordinal + 1) and the cursor
 * offsets must all follow. After an insert, updateKeyAfterInsert stores the returned row id in the
 * entity, and attachEntity hands each attached entity the session given to the two-argument
 * constructor.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

// DAO for table DB_MY_SENSOR.
public class DbMySensorDao extends AbstractDao<DbMySensor, Long> {

    /**
     * Same name as the quoted table name in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "DB_MY_SENSOR";

    // Properties of entity DbMySensor.
    // Can be used for QueryBuilder and for referencing column names.
    public static class Properties {
        /**
         * Each Property holds an ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the cursor offset in readEntity and is one less than the bind index
         * in bindValues. Id is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive int, so type can never be null, which matches the TYPE INTEGER NOT NULL
         * column.
         */
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Vendor = new Property(3, String.class, "vendor", false, "VENDOR");
        /**
         * Bounds, resolutions and MinTimestep use boxed types so an absent value can be stored as
         * SQL NULL.
         */
        public final static Property MinX = new Property(4, Float.class, "minX", false, "MIN_X");
        public final static Property MinY = new Property(5, Float.class, "minY", false, "MIN_Y");
        public final static Property MinZ = new Property(6, Float.class, "minZ", false, "MIN_Z");
        public final static Property MaxX = new Property(7, Float.class, "maxX", false, "MAX_X");
        public final static Property MaxY = new Property(8, Float.class, "maxY", false, "MAX_Y");
        public final static Property MaxZ = new Property(9, Float.class, "maxZ", false, "MAX_Z");
        public final static Property ResolutionX = new Property(10, Float.class, "resolutionX", false, "RESOLUTION_X");
        public final static Property ResolutionY = new Property(11, Float.class, "resolutionY", false, "RESOLUTION_Y");
        public final static Property ResolutionZ = new Property(12, Float.class, "resolutionZ", false, "RESOLUTION_Z");
        public final static Property MinTimestep = new Property(13, Long.class, "minTimestep", false, "MIN_TIMESTEP");
    };

    /**
     * Stays null when the one-argument constructor is used, so attachEntity then passes null to
     * entities.
     */
    private DaoSession daoSession;

    public DbMySensorDao(DaoConfig config) {
        super(config);
    }
    
    public DbMySensorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS 'DB_MY_SENSOR'
        // (...), so calling it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id INTEGER PRIMARY KEY aliases the SQLite rowid, so an insert with no id lets SQLite
        // assign one. Only TYPE, NAME and VENDOR are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'DB_MY_SENSOR' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'VENDOR' TEXT NOT NULL ," + // 3: vendor
                "'MIN_X' REAL," + // 4: minX
                "'MIN_Y' REAL," + // 5: minY
                "'MIN_Z' REAL," + // 6: minZ
                "'MAX_X' REAL," + // 7: maxX
                "'MAX_Y' REAL," + // 8: maxY
                "'MAX_Z' REAL," + // 9: maxZ
                "'RESOLUTION_X' REAL," + // 10: resolutionX
                "'RESOLUTION_Y' REAL," + // 11: resolutionY
                "'RESOLUTION_Z' REAL," + // 12: resolutionZ
                "'MIN_TIMESTEP' INTEGER);"); // 13: minTimestep
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement is DROP TABLE 'DB_MY_SENSOR', which fails when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_MY_SENSOR'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbMySensor entity) {
        // Null fields below are skipped rather than bound. Clearing first makes them NULL instead
        // of keeping the previous entity's value in the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id writes NULL into _id, so SQLite picks the row id that
            // updateKeyAfterInsert later receives.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        // Bound without a null check, because the columns are NOT NULL; Android's bindString
        // throws IllegalArgumentException for a null value.
        stmt.bindString(3, entity.getName());
        stmt.bindString(4, entity.getVendor());
 
        Float minX = entity.getMinX();
        if (minX != null) {
            // The Float is widened to double for the REAL column. For example, 0.1f is bound as
            // 0.10000000149011612.
            stmt.bindDouble(5, minX);
        }
 
        Float minY = entity.getMinY();
        if (minY != null) {
            stmt.bindDouble(6, minY);
        }
 
        Float minZ = entity.getMinZ();
        if (minZ != null) {
            stmt.bindDouble(7, minZ);
        }
 
        Float maxX = entity.getMaxX();
        if (maxX != null) {
            stmt.bindDouble(8, maxX);
        }
 
        Float maxY = entity.getMaxY();
        if (maxY != null) {
            stmt.bindDouble(9, maxY);
        }
 
        Float maxZ = entity.getMaxZ();
        if (maxZ != null) {
            stmt.bindDouble(10, maxZ);
        }
 
        Float resolutionX = entity.getResolutionX();
        if (resolutionX != null) {
            stmt.bindDouble(11, resolutionX);
        }
 
        Float resolutionY = entity.getResolutionY();
        if (resolutionY != null) {
            stmt.bindDouble(12, resolutionY);
        }
 
        Float resolutionZ = entity.getResolutionZ();
        if (resolutionZ != null) {
            stmt.bindDouble(13, resolutionZ);
        }
 
        Long minTimestep = entity.getMinTimestep();
        if (minTimestep != null) {
            // Index 14 is the last of the fourteen columns.
            stmt.bindLong(14, minTimestep);
        }
    }

    @Override
    protected void attachEntity(DbMySensor entity) {
        // Base-class bookkeeping runs first, then the entity receives this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column of the block at offset, returning null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbMySensor readEntity(Cursor cursor, int offset) {
        // offset lets the entity's fourteen columns start anywhere in the cursor. For example,
        // offset 3 reads id from column 3 and minTimestep from column 16. Type, name and vendor
        // skip the null check because their columns are NOT NULL.
        DbMySensor entity = new DbMySensor( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getString(offset + 2), // name
            cursor.getString(offset + 3), // vendor
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // minX
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // minY
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // minZ
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // maxX
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // maxY
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // maxZ
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // resolutionX
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // resolutionY
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // resolutionZ
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13) // minTimestep
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbMySensor entity, int offset) {
        // Overwrites every field of an existing entity, setting nullable fields to null where the
        // column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setVendor(cursor.getString(offset + 3));
        entity.setMinX(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setMinY(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setMinZ(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setMaxX(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setMaxY(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setMaxZ(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setResolutionX(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setResolutionY(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setResolutionZ(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setMinTimestep(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbMySensor entity, long rowId) {
        // rowId is the row id SQLite returned for the insert; writing it back gives the entity its
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbMySensor entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on entities of this type.
        return true;
    }
}
