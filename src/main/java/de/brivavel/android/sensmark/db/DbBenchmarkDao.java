/*
 * Maps DbBenchmark entities to and from rows of the DB_BENCHMARK SQLite table, building on the
 * greenDAO AbstractDao base class. createTable and dropTable manage the schema. bindValues writes
 * an entity into a prepared statement by 1-based parameter index, while readKey and both
 * readEntity methods read it back from a cursor by 0-based column offset, so all of them must
 * follow the column order fixed by Properties and createTable. Two cached, synchronized queries
 * list benchmarks by init or sensor foreign key, sorted by date. The deep-load methods join the
 * sensor and init tables into one SELECT and split each joined row by column offsets, which needs
 * the DaoSession given to the two-argument constructor.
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
 * The base class provides insert, update, load and the identity scope; this subclass supplies the
 * column layout and the conversion of each column, with Long as the key type because the key is
 * the _id column.
 */
public class DbBenchmarkDao extends AbstractDao<DbBenchmark, Long> {

    /**
     * Must match the table name that createTable, dropTable and the FROM clause of getSelectDeep
     * each spell out literally.
     */
    public static final String TABLENAME = "DB_BENCHMARK";

    /**
     * Properties of entity DbBenchmark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's 0-based position: readEntity reads it at offset + ordinal
         * and bindValues binds it at ordinal + 1. Id is the only property flagged as primary key,
         * and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as epoch milliseconds in an INTEGER column, as bindValues and readEntity show.
         */
        public final static Property Date = new Property(1, Date.class, "date", false, "DATE");
        public final static Property AppVersion = new Property(2, String.class, "appVersion", false, "APP_VERSION");
        public final static Property AppVersionCode = new Property(3, Integer.class, "appVersionCode", false, "APP_VERSION_CODE");
        public final static Property BatteryCharge = new Property(4, Integer.class, "batteryCharge", false, "BATTERY_CHARGE");
        /**
         * Booleans are stored as INTEGER 1 or 0 and read back as true for any non-zero value.
         */
        public final static Property BatteryCharging = new Property(5, Boolean.class, "batteryCharging", false, "BATTERY_CHARGING");
        public final static Property NumberEvents = new Property(6, Integer.class, "numberEvents", false, "NUMBER_EVENTS");
        /**
         * Float properties use REAL columns; bindValues widens them to double and readEntity
         * narrows them back with getFloat.
         */
        public final static Property MinX = new Property(7, Float.class, "minX", false, "MIN_X");
        public final static Property MinY = new Property(8, Float.class, "minY", false, "MIN_Y");
        public final static Property MinZ = new Property(9, Float.class, "minZ", false, "MIN_Z");
        public final static Property MaxX = new Property(10, Float.class, "maxX", false, "MAX_X");
        public final static Property MaxY = new Property(11, Float.class, "maxY", false, "MAX_Y");
        public final static Property MaxZ = new Property(12, Float.class, "maxZ", false, "MAX_Z");
        public final static Property ResolutionX = new Property(13, Float.class, "resolutionX", false, "RESOLUTION_X");
        public final static Property ResolutionY = new Property(14, Float.class, "resolutionY", false, "RESOLUTION_Y");
        public final static Property ResolutionZ = new Property(15, Float.class, "resolutionZ", false, "RESOLUTION_Z");
        public final static Property MeanX = new Property(16, Double.class, "meanX", false, "MEAN_X");
        public final static Property MeanY = new Property(17, Double.class, "meanY", false, "MEAN_Y");
        public final static Property MeanZ = new Property(18, Double.class, "meanZ", false, "MEAN_Z");
        public final static Property DeviationX = new Property(19, Double.class, "deviationX", false, "DEVIATION_X");
        public final static Property DeviationY = new Property(20, Double.class, "deviationY", false, "DEVIATION_Y");
        public final static Property DeviationZ = new Property(21, Double.class, "deviationZ", false, "DEVIATION_Z");
        public final static Property MinTimestep = new Property(22, Long.class, "minTimestep", false, "MIN_TIMESTEP");
        public final static Property AverageTimestep = new Property(23, Double.class, "averageTimestep", false, "AVERAGE_TIMESTEP");
        public final static Property DeviationTimestep = new Property(24, Double.class, "deviationTimestep", false, "DEVIATION_TIMESTEP");
        public final static Property PointsTotal = new Property(25, Long.class, "pointsTotal", false, "POINTS_TOTAL");
        public final static Property PointsDeviationTimestep = new Property(26, Long.class, "pointsDeviationTimestep", false, "POINTS_DEVIATION_TIMESTEP");
        public final static Property PointsDeviationValues = new Property(27, Long.class, "pointsDeviationValues", false, "POINTS_DEVIATION_VALUES");
        public final static Property PointsResolution = new Property(28, Long.class, "pointsResolution", false, "POINTS_RESOLUTION");
        public final static Property PointsGravity = new Property(29, Integer.class, "pointsGravity", false, "POINTS_GRAVITY");
        public final static Property PointsDifferingValues = new Property(30, Integer.class, "pointsDifferingValues", false, "POINTS_DIFFERING_VALUES");
        public final static Property Fake = new Property(31, Double.class, "fake", false, "FAKE");
        public final static Property Uploaded = new Property(32, Boolean.class, "uploaded", false, "UPLOADED");
        /**
         * The two foreign keys use primitive long, so they cannot be null; the table declares them
         * NOT NULL and bindValues binds them without a null check.
         */
        public final static Property FkSensorId = new Property(33, long.class, "fkSensorId", false, "FK_SENSOR_ID");
        public final static Property FkInitId = new Property(34, long.class, "fkInitId", false, "FK_INIT_ID");
    }

    ;

    /**
     * Cached query for _queryDbInit_InitToBenchmark, built on the first call and reused with a new
     * parameter on later calls.
     */
    private Query<DbBenchmark> dbInit_InitToBenchmarkQuery;
    /**
     * Cached query for _queryDbMySensor_SensorToBenchmark, handled the same way as the init query.
     */
    private Query<DbBenchmark> dbMySensor_SensorToBenchmarkQuery;
    /**
     * Joined SELECT text, built once by getSelectDeep and reused for every deep load.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it, and the last two call methods on it.
     */
    private DaoSession daoSession;

    /**
     * Leaves daoSession null, so deep loads need the two-argument constructor instead.
     */
    public DbBenchmarkDao(DaoConfig config) {
        super(config);
    }

    public DbBenchmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        // Keeps its own reference to the session so that the join code can reach the sensor and
        // init DAOs.
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // on an existing table; with false, SQLite raises an error if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order fixes cursor positions 0 to 34 used by readEntity, so a new column
        // means updating Properties, bindValues and both readEntity methods together. Because _id
        // is INTEGER PRIMARY KEY, it aliases the SQLite rowid.
        db.execSQL("CREATE TABLE " + constraint + "'DB_BENCHMARK' (" +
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
                "'MEAN_X' REAL," + // 16: meanX
                "'MEAN_Y' REAL," + // 17: meanY
                "'MEAN_Z' REAL," + // 18: meanZ
                "'DEVIATION_X' REAL," + // 19: deviationX
                "'DEVIATION_Y' REAL," + // 20: deviationY
                "'DEVIATION_Z' REAL," + // 21: deviationZ
                "'MIN_TIMESTEP' INTEGER," + // 22: minTimestep
                "'AVERAGE_TIMESTEP' REAL," + // 23: averageTimestep
                "'DEVIATION_TIMESTEP' REAL," + // 24: deviationTimestep
                "'POINTS_TOTAL' INTEGER," + // 25: pointsTotal
                "'POINTS_DEVIATION_TIMESTEP' INTEGER," + // 26: pointsDeviationTimestep
                "'POINTS_DEVIATION_VALUES' INTEGER," + // 27: pointsDeviationValues
                "'POINTS_RESOLUTION' INTEGER," + // 28: pointsResolution
                "'POINTS_GRAVITY' INTEGER," + // 29: pointsGravity
                "'POINTS_DIFFERING_VALUES' INTEGER," + // 30: pointsDifferingValues
                "'FAKE' REAL," + // 31: fake
                "'UPLOADED' INTEGER," + // 32: uploaded
                "'FK_SENSOR_ID' INTEGER NOT NULL ," + // 33: fkSensorId
                "'FK_INIT_ID' INTEGER NOT NULL );"); // 34: fkInitId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_BENCHMARK'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DbBenchmark entity) {
        // The statement is reused from entity to entity and the null checks below skip binding, so
        // old bindings are cleared first; a parameter left unbound is written as NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound, so the insert writes NULL into the INTEGER PRIMARY
        // KEY and SQLite assigns the next rowid, which updateKeyAfterInsert then copies back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Example: a Date 1000 ms after the epoch is bound as the long 1000, and readEntity
        // rebuilds it with new Date(1000).
        java.util.Date date = entity.getDate();
        if (date != null) {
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
            // true binds 1 and false binds 0.
            stmt.bindLong(6, batteryCharging ? 1L : 0L);
        }

        Integer numberEvents = entity.getNumberEvents();
        if (numberEvents != null) {
            stmt.bindLong(7, numberEvents);
        }

        Float minX = entity.getMinX();
        if (minX != null) {
            // The Float is widened to double for bindDouble; the parameter index is ordinal 7 plus
            // 1.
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

        Double meanX = entity.getMeanX();
        if (meanX != null) {
            stmt.bindDouble(17, meanX);
        }

        Double meanY = entity.getMeanY();
        if (meanY != null) {
            stmt.bindDouble(18, meanY);
        }

        Double meanZ = entity.getMeanZ();
        if (meanZ != null) {
            stmt.bindDouble(19, meanZ);
        }

        Double deviationX = entity.getDeviationX();
        if (deviationX != null) {
            stmt.bindDouble(20, deviationX);
        }

        Double deviationY = entity.getDeviationY();
        if (deviationY != null) {
            stmt.bindDouble(21, deviationY);
        }

        Double deviationZ = entity.getDeviationZ();
        if (deviationZ != null) {
            stmt.bindDouble(22, deviationZ);
        }

        Long minTimestep = entity.getMinTimestep();
        if (minTimestep != null) {
            stmt.bindLong(23, minTimestep);
        }

        Double averageTimestep = entity.getAverageTimestep();
        if (averageTimestep != null) {
            stmt.bindDouble(24, averageTimestep);
        }

        Double deviationTimestep = entity.getDeviationTimestep();
        if (deviationTimestep != null) {
            stmt.bindDouble(25, deviationTimestep);
        }

        Long pointsTotal = entity.getPointsTotal();
        if (pointsTotal != null) {
            stmt.bindLong(26, pointsTotal);
        }

        Long pointsDeviationTimestep = entity.getPointsDeviationTimestep();
        if (pointsDeviationTimestep != null) {
            stmt.bindLong(27, pointsDeviationTimestep);
        }

        Long pointsDeviationValues = entity.getPointsDeviationValues();
        if (pointsDeviationValues != null) {
            stmt.bindLong(28, pointsDeviationValues);
        }

        Long pointsResolution = entity.getPointsResolution();
        if (pointsResolution != null) {
            stmt.bindLong(29, pointsResolution);
        }

        Integer pointsGravity = entity.getPointsGravity();
        if (pointsGravity != null) {
            stmt.bindLong(30, pointsGravity);
        }

        Integer pointsDifferingValues = entity.getPointsDifferingValues();
        if (pointsDifferingValues != null) {
            stmt.bindLong(31, pointsDifferingValues);
        }

        Double fake = entity.getFake();
        if (fake != null) {
            stmt.bindDouble(32, fake);
        }

        Boolean uploaded = entity.getUploaded();
        if (uploaded != null) {
            // Same 1/0 encoding as batteryCharging.
            stmt.bindLong(33, uploaded ? 1L : 0L);
        }
        // The foreign keys are bound every time, as parameters 34 and 35, because they are
        // primitives and their columns are NOT NULL.
        stmt.bindLong(34, entity.getFkSensorId());
        stmt.bindLong(35, entity.getFkInitId());
    }

    @Override
    protected void attachEntity(DbBenchmark entity) {
        // After the base class's own attach step, hands the session to the entity so that the
        // entity holds a link to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the key be read from a row where this entity's columns do not begin at 0, as
        // in a joined cursor; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public DbBenchmark readEntity(Cursor cursor, int offset) {
        // Argument order follows the column order 0 to 34. Each nullable column maps SQL NULL to a
        // Java null, while the two foreign key columns are read directly as long.
        DbBenchmark entity = new DbBenchmark( //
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
                cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // meanX
                cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // meanY
                cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // meanZ
                cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // deviationX
                cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // deviationY
                cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21), // deviationZ
                cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22), // minTimestep
                cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // averageTimestep
                cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // deviationTimestep
                cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // pointsTotal
                cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // pointsDeviationTimestep
                cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // pointsDeviationValues
                cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28), // pointsResolution
                cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // pointsGravity
                cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // pointsDifferingValues
                cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // fake
                cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0, // uploaded
                cursor.getLong(offset + 33), // fkSensorId
                cursor.getLong(offset + 34) // fkInitId
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, DbBenchmark entity, int offset) {
        // Refreshes an existing instance in place, using the same conversions as the readEntity
        // that constructs a new instance, so the two must be changed together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setAppVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppVersionCode(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setBatteryCharge(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        // getShort(...) != 0 turns any non-zero stored value into true.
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
        entity.setMeanX(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setMeanY(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setMeanZ(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setDeviationX(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setDeviationY(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setDeviationZ(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
        entity.setMinTimestep(cursor.isNull(offset + 22) ? null : cursor.getLong(offset + 22));
        entity.setAverageTimestep(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setDeviationTimestep(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setPointsTotal(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setPointsDeviationTimestep(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setPointsDeviationValues(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setPointsResolution(cursor.isNull(offset + 28) ? null : cursor.getLong(offset + 28));
        entity.setPointsGravity(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setPointsDifferingValues(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setFake(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setUploaded(cursor.isNull(offset + 32) ? null : cursor.getShort(offset + 32) != 0);
        // The foreign keys are read without a null check, matching their primitive type.
        entity.setFkSensorId(cursor.getLong(offset + 33));
        entity.setFkInitId(cursor.getLong(offset + 34));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(DbBenchmark entity, long rowId) {
        // rowId is the SQLite rowid returned by the insert; because _id is INTEGER PRIMARY KEY it
        // equals the stored _id, so the entity receives its new key here.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(DbBenchmark entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entities of this type may be updated in place.
        return true;
    }

    /**
     * Internal query to resolve the to-many relationship of DbInit.
     */
    public synchronized List<DbBenchmark> _queryDbInit_InitToBenchmark(Long id) {
        // The query is built only on the first call, with id as its first and only parameter;
        // later calls just rebind parameter 0, so the where condition must stay the first one
        // added.
        if (dbInit_InitToBenchmarkQuery == null) {
            QueryBuilder<DbBenchmark> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FkInitId.eq(id));
            // Results come back oldest first by the DATE column, which holds epoch milliseconds.
            queryBuilder.orderRaw("DATE ASC");
            dbInit_InitToBenchmarkQuery = queryBuilder.build();
        } else {
            // The method is synchronized because the cached Query and its parameter are shared;
            // otherwise another thread could rebind the parameter between setParameter and list.
            dbInit_InitToBenchmarkQuery.setParameter(0, id);
        }
        return dbInit_InitToBenchmarkQuery.list();
    }

    /**
     * Internal query to resolve the to-many relationship of DbMySensor.
     */
    public synchronized List<DbBenchmark> _queryDbMySensor_SensorToBenchmark(Long id) {
        // Same caching scheme as the init query, but it filters on FK_SENSOR_ID instead of
        // FK_INIT_ID.
        if (dbMySensor_SensorToBenchmarkQuery == null) {
            QueryBuilder<DbBenchmark> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FkSensorId.eq(id));
            queryBuilder.orderRaw("DATE ASC");
            dbMySensor_SensorToBenchmarkQuery = queryBuilder.build();
        } else {
            dbMySensor_SensorToBenchmarkQuery.setParameter(0, id);
        }
        return dbMySensor_SensorToBenchmarkQuery.list();
    }

    protected String getSelectDeep() {
        // Built lazily because it needs the session's other DAOs, then cached in selectDeep.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns appear in this order: this table under alias T, then the sensor columns
            // under T0, then the init columns under T1. loadCurrentDeep reads them back at
            // matching offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDbMySensorDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getDbInitDao().getAllColumns());
            builder.append(" FROM DB_BENCHMARK T");
            // LEFT JOIN keeps a benchmark row even when no sensor or init row matches; those
            // joined columns are then NULL.
            builder.append(" LEFT JOIN DB_MY_SENSOR T0 ON T.'FK_SENSOR_ID'=T0.'_id'");
            builder.append(" LEFT JOIN DB_INIT T1 ON T.'FK_INIT_ID'=T1.'_id'");
            // The trailing space lets callers append WHERE or other clauses directly, as loadDeep
            // and queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected DbBenchmark loadCurrentDeep(Cursor cursor, boolean lock) {
        // The benchmark fills columns 0 to 34, so offset becomes 35, where the sensor columns
        // start.
        DbBenchmark entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        DbMySensor dbMySensor = loadCurrentOther(daoSession.getDbMySensorDao(), cursor, offset);
        // Only a non-null result is set, so a missing joined row leaves the relation as it was.
        if (dbMySensor != null) {
            entity.setDbMySensor(dbMySensor);
        }
        // Example: if the sensor DAO had 6 columns, the init columns would start at 35 + 6 = 41.
        offset += daoSession.getDbMySensorDao().getAllColumns().length;

        DbInit dbInit = loadCurrentOther(daoSession.getDbInitDao(), cursor, offset);
        if (dbInit != null) {
            entity.setDbInit(dbInit);
        }

        return entity;
    }

    public DbBenchmark loadDeep(Long key) {
        // A deep load by key needs exactly one primary key column, and the base class checks that
        // first.
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the equality condition on T's key column with a placeholder, which the single
        // value in keyArray fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[]{key.toString()};
        // The key goes in as a string selection argument, and db is the database held by the base
        // class.
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row gives null; more than one row throws IllegalStateException carrying the row
            // count, because a lookup by key must be unique.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no outer identity-scope lock is held here, unlike in
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new DbBenchmark objects.
     */
    public List<DbBenchmark> loadAllDeepFromCursor(Cursor cursor) {
        // count is used both to size the list and to reserve room in the identity scope in
        // advance.
        int count = cursor.getCount();
        List<DbBenchmark> list = new ArrayList<DbBenchmark>(count);

        // An empty cursor returns an empty list without locking the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // One lock is held for the whole loop, which is why each row is loaded with lock
                // false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps an exception from one row from leaving the scope
                // locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // The cursor is left open here; loadDeepAllAndCloseCursor is the variant that closes it.
        return list;
    }

    protected List<DbBenchmark> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor even when loading throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<DbBenchmark> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the joined SELECT, so it should
        // start with a clause such as WHERE and name columns through the aliases T, T0 and T1;
        // selectionArg values fill its placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
