/*
 * Entity for one stored run: its date, app version and version code, battery charge and charging
 * flag, event count, per-axis minimum, maximum and resolution, timestep statistics and an uploaded
 * flag, plus a foreign key to a DbMySensor row. Apart from the id, all data fields are boxed and
 * may be null; only fkSensorId is a primitive long. __setDaoSession attaches the entity to a
 * session and its own DAO. That must happen before the relation getters or delete, update and
 * refresh are used; otherwise they throw DaoException. The to-one sensor is cached per resolved
 * key, and the two to-many lists are cached until the matching reset method clears them.
 */
package de.brivavel.android.sensmark.db;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

public class DbInit {

    /**
     * Transient, so Java serialization skips the session and DAO; both are set only by
     * __setDaoSession.
     */
    private transient DaoSession daoSession;
    private transient DbInitDao myDao;

    private Long id;
    private java.util.Date date;
    private String appVersion;
    private Integer appVersionCode;
    private Integer batteryCharge;
    private Boolean batteryCharging;
    private Integer numberEvents;
    private Float minX;
    private Float minY;
    private Float minZ;
    private Float maxX;
    private Float maxY;
    private Float maxZ;
    private Float resolutionX;
    private Float resolutionY;
    private Float resolutionZ;
    private Long minTimestep;
    private Double averageTimestep;
    private Double deviationTimestep;
    private Long pointsDeviationTimestep;
    private Boolean uploaded;
    /**
     * Primitive, so it always holds a value and defaults to 0; setDbMySensor refuses null to keep
     * it that way.
     */
    private long fkSensorId;

    /**
     * Cached sensor, valid only while dbMySensor__resolvedKey equals fkSensorId.
     */
    private DbMySensor dbMySensor;
    /**
     * The fkSensorId value for which dbMySensor was last loaded or set; null means it was never
     * resolved.
     */
    private Long dbMySensor__resolvedKey;


    /**
     * Cached result of the first getInitToEvent query; null means not yet queried or reset since.
     */
    private List<DbEventInit> initToEvent;


    private List<DbBenchmark> initToBenchmark;


    /**
     * Leaves the entity detached; relation getters and delete, update and refresh throw until
     * __setDaoSession is called.
     */
    public DbInit() {
    }

    public DbInit(Long id) {
        this.id = id;
    }

    /**
     * Sets only column data; the session, caches and relations stay empty, so the entity is still
     * detached.
     */
    public DbInit(Long id, java.util.Date date, String mAppVersion, Integer mAppVersionCode, Integer mBatteryCharge, Boolean mBatteryCharging, Integer mNumberEvents, Float mMinX, Float mMinY, Float mMinZ, Float mMaxX, Float mMaxY, Float mMaxZ, Float mResolutionX, Float mResolutionY, Float mResolutionZ, Long mMinTimestep, Double mAverageTimestep, Double mDeviationTimestep, Long mPointsDeviationTimestep, Boolean mUploaded, long fkSensorId) {
        this.id = id;
        this.date = date;
        this.appVersion = mAppVersion;
        this.appVersionCode = mAppVersionCode;
        this.batteryCharge = mBatteryCharge;
        this.batteryCharging = mBatteryCharging;
        this.numberEvents = mNumberEvents;
        this.minX = mMinX;
        this.minY = mMinY;
        this.minZ = mMinZ;
        this.maxX = mMaxX;
        this.maxY = mMaxY;
        this.maxZ = mMaxZ;
        this.resolutionX = mResolutionX;
        this.resolutionY = mResolutionY;
        this.resolutionZ = mResolutionZ;
        this.minTimestep = mMinTimestep;
        this.averageTimestep = mAverageTimestep;
        this.deviationTimestep = mDeviationTimestep;
        this.pointsDeviationTimestep = mPointsDeviationTimestep;
        this.uploaded = mUploaded;
        this.fkSensorId = fkSensorId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity completely, clearing both the session and the DAO.
        myDao = daoSession != null ? daoSession.getDbInitDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String mAppVersion) {
        this.appVersion = mAppVersion;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer mAppVersionCode) {
        this.appVersionCode = mAppVersionCode;
    }

    public Integer getBatteryCharge() {
        return batteryCharge;
    }

    public void setBatteryCharge(Integer mBatteryCharge) {
        this.batteryCharge = mBatteryCharge;
    }

    public Boolean getBatteryCharging() {
        return batteryCharging;
    }

    public void setBatteryCharging(Boolean mBatteryCharging) {
        this.batteryCharging = mBatteryCharging;
    }

    public Integer getNumberEvents() {
        return numberEvents;
    }

    public void setNumberEvents(Integer mNumberEvents) {
        this.numberEvents = mNumberEvents;
    }

    public Float getMinX() {
        return minX;
    }

    public void setMinX(Float mMinX) {
        this.minX = mMinX;
    }

    public Float getMinY() {
        return minY;
    }

    public void setMinY(Float mMinY) {
        this.minY = mMinY;
    }

    public Float getMinZ() {
        return minZ;
    }

    public void setMinZ(Float mMinZ) {
        this.minZ = mMinZ;
    }

    public Float getMaxX() {
        return maxX;
    }

    public void setMaxX(Float mMaxX) {
        this.maxX = mMaxX;
    }

    public Float getMaxY() {
        return maxY;
    }

    public void setMaxY(Float mMaxY) {
        this.maxY = mMaxY;
    }

    public Float getMaxZ() {
        return maxZ;
    }

    public void setMaxZ(Float mMaxZ) {
        this.maxZ = mMaxZ;
    }

    public Float getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(Float mResolutionX) {
        this.resolutionX = mResolutionX;
    }

    public Float getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(Float mResolutionY) {
        this.resolutionY = mResolutionY;
    }

    public Float getResolutionZ() {
        return resolutionZ;
    }

    public void setResolutionZ(Float mResolutionZ) {
        this.resolutionZ = mResolutionZ;
    }

    public Long getMinTimestep() {
        return minTimestep;
    }

    public void setMinTimestep(Long mMinTimestep) {
        this.minTimestep = mMinTimestep;
    }

    public Double getAverageTimestep() {
        return averageTimestep;
    }

    public void setAverageTimestep(Double mAverageTimestep) {
        this.averageTimestep = mAverageTimestep;
    }

    public Double getDeviationTimestep() {
        return deviationTimestep;
    }

    public void setDeviationTimestep(Double mDeviationTimestep) {
        this.deviationTimestep = mDeviationTimestep;
    }

    public Long getPointsDeviationTimestep() {
        return pointsDeviationTimestep;
    }

    public void setPointsDeviationTimestep(Long mPointsDeviationTimestep) {
        this.pointsDeviationTimestep = mPointsDeviationTimestep;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean mUploaded) {
        this.uploaded = mUploaded;
    }

    public long getFkSensorId() {
        return fkSensorId;
    }

    public void setFkSensorId(long fkSensorId) {
        // Changes the key without touching the cached sensor; the next getDbMySensor sees the
        // mismatch and reloads it.
        this.fkSensorId = fkSensorId;
    }

    /** To-one relationship, resolved on first access. */
    public DbMySensor getDbMySensor() {
        // equals boxes fkSensorId to Long and compares values. For example, with resolvedKey 5 and
        // fkSensorId set to 7, the check fails and sensor 7 is loaded; with both at 7, the cached
        // object is returned without a query.
        if (dbMySensor__resolvedKey == null || !dbMySensor__resolvedKey.equals(fkSensorId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbMySensorDao targetDao = daoSession.getDbMySensorDao();
            // Whatever load returns, including a null result, is cached under this key and is not
            // queried again until fkSensorId changes.
            dbMySensor = targetDao.load(fkSensorId);
            dbMySensor__resolvedKey = fkSensorId;
        }
        return dbMySensor;
    }

    public void setDbMySensor(DbMySensor dbMySensor) {
        // fkSensorId is a primitive long with a not-null column, so there is no way to express "no
        // sensor".
        if (dbMySensor == null) {
            throw new DaoException("To-one property 'fkSensorId' has not-null constraint; cannot set to-one to null");
        }
        this.dbMySensor = dbMySensor;
        // Copies the sensor's key into the foreign key and marks it as resolved, so the next
        // getDbMySensor returns this object without a query.
        fkSensorId = dbMySensor.getId();
        dbMySensor__resolvedKey = fkSensorId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DbEventInit> getInitToEvent() {
        // Methods are synchronized, so concurrent first calls run the query once and every caller
        // gets the same cached list until resetInitToEvent.
        if (initToEvent == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbEventInitDao targetDao = daoSession.getDbEventInitDao();
            // Queries the event rows by this entity's own id.
            initToEvent = targetDao._queryDbInit_InitToEvent(id);
        }
        return initToEvent;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInitToEvent() {
        // Dropping the cache makes the next getInitToEvent query the database again, for instance
        // after event rows were inserted.
        initToEvent = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DbBenchmark> getInitToBenchmark() {
        // Same lazy, synchronized caching as getInitToEvent, applied to benchmark rows.
        if (initToBenchmark == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbBenchmarkDao targetDao = daoSession.getDbBenchmarkDao();
            // Queries the benchmark rows by this entity's own id.
            initToBenchmark = targetDao._queryDbInit_InitToBenchmark(id);
        }
        return initToBenchmark;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInitToBenchmark() {
        // Dropping the cache makes the next getInitToBenchmark query the database again.
        initToBenchmark = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is null until __setDaoSession runs with a non-null session, or after it is given
        // null.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Writes this instance's current field values back to its row through the entity's own
        // DAO.
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Reloads this instance's fields from its row, replacing any unsaved changes.
        myDao.refresh(this);
    }

}
