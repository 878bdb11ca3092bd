/*
 * Maps DbComparableDevice to the SQLite table DB_COMPARABLE_DEVICE on top of greenDAO's
 * AbstractDao. One column order, ordinals 0 to 12, is shared by the Properties constants, the
 * CREATE TABLE statement, the 1-based statement parameters in bindValues and the cursor offsets in
 * both readEntity methods. A column added or moved in one place must be changed in all of them.
 * Writes go entity getters to bindValues to the statement; reads go cursor to readEntity to a new
 * or existing entity. After an insert, updateKeyAfterInsert copies the row id into the entity.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table DB_COMPARABLE_DEVICE.
*/
public class DbComparableDeviceDao extends AbstractDao<DbComparableDevice, Long> {

    /**
     * Same literal that createTable and dropTable quote into their SQL.
     */
    public static final String TABLENAME = "DB_COMPARABLE_DEVICE";

    /**
     * Properties of entity DbComparableDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds ordinal, Java type, property name, primary-key flag and column name;
         * only Id has the key flag set, and it maps to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DeviceBrand = new Property(1, String.class, "deviceBrand", false, "DEVICE_BRAND");
        public final static Property DeviceManufacturer = new Property(2, String.class, "deviceManufacturer", false, "DEVICE_MANUFACTURER");
        public final static Property DeviceModel = new Property(3, String.class, "deviceModel", false, "DEVICE_MODEL");
        public final static Property SensorType = new Property(4, int.class, "sensorType", false, "SENSOR_TYPE");
        public final static Property SensorVendor = new Property(5, String.class, "sensorVendor", false, "SENSOR_VENDOR");
        public final static Property PointsTotal = new Property(6, long.class, "pointsTotal", false, "POINTS_TOTAL");
        public final static Property PointsDeviationTimestep = new Property(7, long.class, "pointsDeviationTimestep", false, "POINTS_DEVIATION_TIMESTEP");
        public final static Property PointsDeviationValues = new Property(8, long.class, "pointsDeviationValues", false, "POINTS_DEVIATION_VALUES");
        public final static Property PointsResolution = new Property(9, long.class, "pointsResolution", false, "POINTS_RESOLUTION");
        public final static Property PointsGravity = new Property(10, long.class, "pointsGravity", false, "POINTS_GRAVITY");
        public final static Property PointsDifferingValues = new Property(11, long.class, "pointsDifferingValues", false, "POINTS_DIFFERING_VALUES");
        public final static Property PointsEvents = new Property(12, long.class, "pointsEvents", false, "POINTS_EVENTS");
    };


    /**
     * Constructs the DAO without a session.
     */
    public DbComparableDeviceDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructs the DAO with the session that owns it.
     */
    public DbComparableDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the quoted table name; with false
        // the constraint is empty, so creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting NULL there
        // assigns a new key; every other column is NOT NULL, so an insert with a missing string or
        // number is rejected.
        db.execSQL("CREATE TABLE " + constraint + "'DB_COMPARABLE_DEVICE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DEVICE_BRAND' TEXT NOT NULL ," + // 1: deviceBrand
                "'DEVICE_MANUFACTURER' TEXT NOT NULL ," + // 2: deviceManufacturer
                "'DEVICE_MODEL' TEXT NOT NULL ," + // 3: deviceModel
                "'SENSOR_TYPE' INTEGER NOT NULL ," + // 4: sensorType
                "'SENSOR_VENDOR' TEXT NOT NULL ," + // 5: sensorVendor
                "'POINTS_TOTAL' INTEGER NOT NULL ," + // 6: pointsTotal
                "'POINTS_DEVIATION_TIMESTEP' INTEGER NOT NULL ," + // 7: pointsDeviationTimestep
                "'POINTS_DEVIATION_VALUES' INTEGER NOT NULL ," + // 8: pointsDeviationValues
                "'POINTS_RESOLUTION' INTEGER NOT NULL ," + // 9: pointsResolution
                "'POINTS_GRAVITY' INTEGER NOT NULL ," + // 10: pointsGravity
                "'POINTS_DIFFERING_VALUES' INTEGER NOT NULL ," + // 11: pointsDifferingValues
                "'POINTS_EVENTS' INTEGER NOT NULL );"); // 12: pointsEvents
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS 'DB_COMPARABLE_DEVICE', which
        // does nothing when the table is absent instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_COMPARABLE_DEVICE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbComparableDevice entity) {
        // Resets every parameter to NULL first. If the statement is reused, a null id would
        // otherwise keep the key bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, letting SQLite choose the key; a set id is written
        // explicitly.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Statement parameters are 1-based, so ordinal n binds at n + 1. For example, deviceBrand
        // with ordinal 1 binds at 2, and pointsEvents with ordinal 12 binds at 13.
        stmt.bindString(2, entity.getDeviceBrand());
        stmt.bindString(3, entity.getDeviceManufacturer());
        stmt.bindString(4, entity.getDeviceModel());
        // The int sensor type is widened to long for binding.
        stmt.bindLong(5, entity.getSensorType());
        stmt.bindString(6, entity.getSensorVendor());
        stmt.bindLong(7, entity.getPointsTotal());
        stmt.bindLong(8, entity.getPointsDeviationTimestep());
        stmt.bindLong(9, entity.getPointsDeviationValues());
        stmt.bindLong(10, entity.getPointsResolution());
        stmt.bindLong(11, entity.getPointsGravity());
        stmt.bindLong(12, entity.getPointsDifferingValues());
        stmt.bindLong(13, entity.getPointsEvents());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so the key sits at offset
        // + 0; the isNull check returns null instead of a number for a NULL key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbComparableDevice readEntity(Cursor cursor, int offset) {
        // Builds a new entity where cursor column offset + k feeds the constructor parameter for
        // ordinal k; only the id is null-checked, because the other columns are NOT NULL.
        DbComparableDevice entity = new DbComparableDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // deviceBrand
            cursor.getString(offset + 2), // deviceManufacturer
            cursor.getString(offset + 3), // deviceModel
            cursor.getInt(offset + 4), // sensorType
            cursor.getString(offset + 5), // sensorVendor
            cursor.getLong(offset + 6), // pointsTotal
            cursor.getLong(offset + 7), // pointsDeviationTimestep
            cursor.getLong(offset + 8), // pointsDeviationValues
            cursor.getLong(offset + 9), // pointsResolution
            cursor.getLong(offset + 10), // pointsGravity
            cursor.getLong(offset + 11), // pointsDifferingValues
            cursor.getLong(offset + 12) // pointsEvents
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbComparableDevice entity, int offset) {
        // Same column mapping as the method above, but overwrites an existing instance in place
        // instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeviceBrand(cursor.getString(offset + 1));
        entity.setDeviceManufacturer(cursor.getString(offset + 2));
        entity.setDeviceModel(cursor.getString(offset + 3));
        entity.setSensorType(cursor.getInt(offset + 4));
        entity.setSensorVendor(cursor.getString(offset + 5));
        entity.setPointsTotal(cursor.getLong(offset + 6));
        entity.setPointsDeviationTimestep(cursor.getLong(offset + 7));
        entity.setPointsDeviationValues(cursor.getLong(offset + 8));
        entity.setPointsResolution(cursor.getLong(offset + 9));
        entity.setPointsGravity(cursor.getLong(offset + 10));
        entity.setPointsDifferingValues(cursor.getLong(offset + 11));
        entity.setPointsEvents(cursor.getLong(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbComparableDevice entity, long rowId) {
        // Stores the row id from the insert in the entity, so later update or delete calls address
        // the same row, and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbComparableDevice entity) {
        // A null entity yields a null key rather than a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO treat these entities as updatable.
        return true;
    }
    
}
