/*
 * Converts DbInit objects to and from rows of the DB_INIT table for greenDAO, and loads them alone
 * or joined with their DB_MY_SENSOR row. The static createTable and dropTable methods manage the
 * schema, while bindValues, readKey and readEntity all rely on one column order, shared with the
 * Properties ordinals. The session, the cached relationship query and the cached join SQL are
 * state held by each DAO instance. Deep loads read one joined row, with this entity's columns
 * first and the sensor's columns right after them.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "DB_INIT".
 */
public class DbInitDao extends AbstractDao<DbInit, Long> {

    /**
     * Must match the table name written literally in createTable, dropTable and getSelectDeep,
     * since those build their SQL without this constant.
     */
    public static final String TABLENAME = "DB_INIT";

    /**
     * Properties of entity DbInit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column index that readEntity adds to its offset, and one less than
         * the bind position used in bindValues. Id is the only property flagged as primary key and
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
        public final static Property AppVersion = new Property(2, String.class, "appVersion", false, "APP_VERSION");
        public final static Property AppVersionCode = new Property(3, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
        public final static Property BatteryCharge = new Property(4, Integer.class, "batteryCharge", false, "BATTERY_CHARGE");
        public final static Property BatteryCharging = new Property(5, Boolean.class, "batteryCharging", false, "BATTERY_CHARGING");
        public final static Property NumberEvents = new Property(6, Integer.class, "numberEvents", false, "NUMBER_EVENTS");
        public final static Property MinX = new Property(7, Float.class, "minX", false, "MIN_X");
        public final static Property MinY = new Property(8, Float.class, "minY", false, "MIN_Y");
        public final static Property MinZ = new Property(9, Float.class, "minZ", false, "MIN_Z");
        public final static Property MaxX = new Property(10, Float.class, "maxX", false, "MAX_X");
        public final static Property MaxY = new Property(11, Float.class, "maxY", false, "MAX_Y");
        public final static Property MaxZ = new Property(12, Float.class, "maxZ", false, "MAX_Z");
        public final static Property ResolutionX = new Property(13, Float.class, "resolutionX", false, "RESOLUTION_X");
        public final static Property ResolutionY = new Property(14, Float.class, "resolutionY", false, "RESOLUTION_Y");
        public final static Property ResolutionZ = new Property(15, Float.class, "resolutionZ", false, "RESOLUTION_Z");
        public final static Property MinTimestep = new Property(16, Long.class, "minTimestep", false, "MIN_TIMESTEP");
        public final static Property AverageTimestep = new Property(17, Double.class, "averageTimestep", false, "AVERAGE_TIMESTEP");
        public final static Property DeviationTimestep = new Property(18, Double.class, "deviationTimestep", false, "DEVIATION_TIMESTEP");
        public final static Property PointsDeviationTimestep = new Property(19, Long.class, "pointsDeviationTimestep", false, "POINTS_DEVIATION_TIMESTEP");
        public final static Property Uploaded = new Property(20, Boolean.class, "uploaded", false, "UPLOADED");
        /**
         * Uses primitive long, in line with the NOT NULL column, so bindValues always binds it and
         * readEntity reads it without a null check.
         */
        public final static Property FkSensorId = new Property(21, long.class, "fkSensorId", false, "FK_SENSOR_ID");
    }

    /**
     * Stays null when the one-argument constructor is used, yet attachEntity, getSelectDeep and
     * loadCurrentDeep all dereference it or pass it on, so deep loading needs the session
     * constructor.
     */
    private DaoSession daoSession;

    /**
     * Built lazily by the first _queryDbMySensor_SensorToInit call and reused afterwards with a
     * new parameter.
     */
    private Query<DbInit> dbMySensor_SensorToInitQuery;

    public DbInitDao(DaoConfig config) {
        super(config);
    }

    public DbInitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With the IF NOT EXISTS clause, calling this on a database that already has the table
        // succeeds instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The 22 columns are listed in ordinal order 0 to 21. Reordering them here without
        // changing Properties, bindValues and readEntity would make values land in the wrong
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "'DB_INIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER," + // 1: date
                "'APP_VERSION' TEXT," + // 2: appVersion
                "'APP_VERSION_CODE' INTEGER," + // 3: appVersionCode
                "'BATTERY_CHARGE' INTEGER," + // 4: batteryCharge
                "'BATTERY_CHARGING' INTEGER," + // 5: batteryCharging
                "'NUMBER_EVENTS' INTEGER," + // 6: numberEvents
                "'MIN_X' REAL," + // 7: minX
                "'MIN_Y' REAL," + // 8: minY
                "'MIN_Z' REAL," + // 9: minZ
                "'MAX_X' REAL," + // 10: maxX
                "'MAX_Y' REAL," + // 11: maxY
                "'MAX_Z' REAL," + // 12: maxZ
                "'RESOLUTION_X' REAL," + // 13: resolutionX
                "'RESOLUTION_Y' REAL," + // 14: resolutionY
                "'RESOLUTION_Z' REAL," + // 15: resolutionZ
                "'MIN_TIMESTEP' INTEGER," + // 16: minTimestep
                "'AVERAGE_TIMESTEP' REAL," + // 17: averageTimestep
                "'DEVIATION_TIMESTEP' REAL," + // 18: deviationTimestep
                "'POINTS_DEVIATION_TIMESTEP' INTEGER," + // 19: pointsDeviationTimestep
                "'UPLOADED' INTEGER," + // 20: uploaded
                "'FK_SENSOR_ID' INTEGER NOT NULL );"); // 21: fkSensorId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_INIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbInit entity) {
        // The statement is reused across entities and null fields are skipped below. Clearing
        // first makes those columns bind as NULL rather than keep the value from the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // SQLite bind positions start at 1, so position = ordinal + 1. A null id leaves the
            // key NULL, so SQLite assigns the rowid, which updateKeyAfterInsert then copies back.
            stmt.bindLong(1, id);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Stored as epoch milliseconds; readEntity rebuilds the Date with new Date(long), so a
            // Date of 1000 ms round-trips as the integer 1000.
            stmt.bindLong(2, date.getTime());
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(3, appVersion);
        }
 
        Integer appVersionCode = entity.getAppVersionCode();
        if (appVersionCode != null) {
            stmt.bindLong(4, appVersionCode);
        }
 
        Integer batteryCharge = entity.getBatteryCharge();
        if (batteryCharge != null) {
            stmt.bindLong(5, batteryCharge);
        }
 
        Boolean batteryCharging = entity.getBatteryCharging();
        if (batteryCharging != null) {
            // Booleans are stored as 1 or 0. On reading, getShort(...) != 0 turns any nonzero
            // value into true.
            stmt.bindLong(6, batteryCharging ? 1L: 0L);
        }
 
        Integer numberEvents = entity.getNumberEvents();
        if (numberEvents != null) {
            stmt.bindLong(7, numberEvents);
        }
 
        Float minX = entity.getMinX();
        if (minX != null) {
            // The Float is widened to double for binding, and readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(8, minX);
        }
 
        Float minY = entity.getMinY();
        if (minY != null) {
            stmt.bindDouble(9, minY);
        }
 
        Float minZ = entity.getMinZ();
        if (minZ != null) {
            stmt.bindDouble(10, minZ);
        }
 
        Float maxX = entity.getMaxX();
        if (maxX != null) {
            stmt.bindDouble(11, maxX);
        }
 
        Float maxY = entity.getMaxY();
        if (maxY != null) {
            stmt.bindDouble(12, maxY);
        }
 
        Float maxZ = entity.getMaxZ();
        if (maxZ != null) {
            stmt.bindDouble(13, maxZ);
        }
 
        Float resolutionX = entity.getResolutionX();
        if (resolutionX != null) {
            stmt.bindDouble(14, resolutionX);
        }
 
        Float resolutionY = entity.getResolutionY();
        if (resolutionY != null) {
            stmt.bindDouble(15, resolutionY);
        }
 
        Float resolutionZ = entity.getResolutionZ();
        if (resolutionZ != null) {
            stmt.bindDouble(16, resolutionZ);
        }
 
        Long minTimestep = entity.getMinTimestep();
        if (minTimestep != null) {
            stmt.bindLong(17, minTimestep);
        }
 
        Double averageTimestep = entity.getAverageTimestep();
        if (averageTimestep != null) {
            stmt.bindDouble(18, averageTimestep);
        }
 
        Double deviationTimestep = entity.getDeviationTimestep();
        if (deviationTimestep != null) {
            stmt.bindDouble(19, deviationTimestep);
        }
 
        Long pointsDeviationTimestep = entity.getPointsDeviationTimestep();
        if (pointsDeviationTimestep != null) {
            stmt.bindLong(20, pointsDeviationTimestep);
        }
 
        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            stmt.bindLong(21, uploaded ? 1L: 0L);
        }
        // Always bound, because the field is primitive and the column is NOT NULL.
        stmt.bindLong(22, entity.getFkSensorId());
    }

    @Override
    protected void attachEntity(DbInit entity) {
        super.attachEntity(entity);
        // Gives each entity the DAO attaches a reference to this DAO's session, which is null if
        // the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a row where this entity's columns do not start at
        // index 0; here it reads column offset + 0, the "_id" column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbInit readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column order. Each nullable column checks isNull first,
        // so SQL NULL becomes a Java null rather than 0 or false.
        DbInit entity = new DbInit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // date
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appVersion
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // appVersionCode
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // batteryCharge
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // batteryCharging
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // numberEvents
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // minX
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // minY
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // minZ
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // maxX
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // maxY
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // maxZ
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // resolutionX
            cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14), // resolutionY
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // resolutionZ
            cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16), // minTimestep
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // averageTimestep
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // deviationTimestep
            cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19), // pointsDeviationTimestep
            cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0, // uploaded
            cursor.getLong(offset + 21) // fkSensorId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbInit entity, int offset) {
        // Refreshes an existing instance in place, using the same per-column conversions as the
        // constructing overload above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setAppVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppVersionCode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBatteryCharge(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setBatteryCharging(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setNumberEvents(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMinX(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setMinY(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setMinZ(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setMaxX(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setMaxY(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setMaxZ(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setResolutionX(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setResolutionY(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setResolutionZ(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setMinTimestep(cursor.isNull(offset + 16) ? null : cursor.getLong(offset + 16));
        entity.setAverageTimestep(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setDeviationTimestep(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setPointsDeviationTimestep(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setUploaded(cursor.isNull(offset + 20) ? null : cursor.getShort(offset + 20) != 0);
        entity.setFkSensorId(cursor.getLong(offset + 21));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbInit entity, long rowId) {
        // The rowId returned by the insert becomes the entity's id, which covers inserts made with
        // a null id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbInit entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update operations for this entity.
        return true;
    }
    
    /** Internal query to resolve the to-many relationship of DbMySensor to DbInit. */
    public synchronized List<DbInit> _queryDbMySensor_SensorToInit(Long id) {
        // The first call compiles the query with id as parameter 0. Later calls only rebind
        // parameter 0, so the WHERE and ORDER BY clauses are fixed at first use. Results come
        // ordered by DATE ascending, meaning the smallest epoch milliseconds first.
        if (dbMySensor_SensorToInitQuery == null) {
            QueryBuilder<DbInit> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FkSensorId.eq(id));
            queryBuilder.orderRaw("DATE ASC");
            dbMySensor_SensorToInitQuery = queryBuilder.build();
        } else {
            dbMySensor_SensorToInitQuery.setParameter(0, id);
        }
        return dbMySensor_SensorToInitQuery.list();
    }

    private String selectDeep;

    /**
     * Built once and cached. The result ends with a space so callers can append "WHERE ..."
     * directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // DbInit columns use alias T and come first, then the sensor DAO's columns use alias
            // T0. loadCurrentDeep depends on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDbMySensorDao().getAllColumns());
            builder.append(" FROM DB_INIT T");
            // A LEFT JOIN keeps DB_INIT rows with no matching sensor; their T0 columns come back
            // as NULL.
            builder.append(" LEFT JOIN DB_MY_SENSOR T0 ON T.'FK_SENSOR_ID'=T0.'_id'");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DbInit loadCurrentDeep(Cursor cursor, boolean lock) {
        // This entity occupies the leading columns of the joined row. With 22 columns, indexes 0
        // to 21 belong to DbInit and the sensor's columns start at offset 22.
        DbInit entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        DbMySensor dbMySensor = loadCurrentOther(daoSession.getDbMySensorDao(), cursor, offset);
         // The sensor is set only when a non-null object comes back, so a failed join leaves the
         // entity's relationship field untouched.
         if(dbMySensor != null) {
            entity.setDbMySensor(dbMySensor);
        }

        return entity;    
    }
    
    public DbInit loadDeep(Long key) {
        // Checked before building the WHERE clause from getPkColumns, which here is the single
        // "_id" column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test with a "?" placeholder on the T-aliased key column, filled from
        // keyArray as the key's decimal string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result returns null, more than one row throws, and the finally block closes
            // the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing true lets loadCurrent lock the identity scope for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DbInit objects. */
    public List<DbInit> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity-scope reservation up front. For an empty
        // cursor, moveToFirst fails and an empty list is returned without locking.
        int count = cursor.getCount();
        List<DbInit> list = new ArrayList<DbInit>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row is loaded with
            // lock false. The finally block unlocks it even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * The cursor is closed even when loading throws. Callers of loadAllDeepFromCursor must close
     * their own cursor.
     */
    protected List<DbInit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DbInit> queryDeep(String where, String... selectionArg) {
        // The where text is appended right after the deep SELECT, so it must start with the
        // keyword itself, such as "WHERE T.DATE > ?", and refer to columns through the T and T0
        // aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
