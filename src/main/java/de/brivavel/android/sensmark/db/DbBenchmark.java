/*
 * Holds one stored benchmark result: when it ran and with which app version, battery state,
 * per-axis minimum, maximum, resolution, mean and deviation, timestep statistics, several point
 * counts, fake and an upload flag. It also carries two required foreign keys, fkSensorId and
 * fkInitId. Related rows are loaded lazily through the DaoSession attached by __setDaoSession. The
 * two to-one links are cached together with the key they were loaded for and reloaded when that
 * key changes, and the to-many event list is cached until resetBenchmarkToEvent. delete, update
 * and refresh go to the DAO that is attached along with the session, and every one of these calls
 * throws DaoException on an entity that has never been attached.
 */
package de.brivavel.android.sensmark.db;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Entity holding the results of one sensor benchmark.
 */
public class DbBenchmark {

    /**
     * Null until the row is inserted; getBenchmarkToEvent queries its events with this value.
     */
    private Long id;
    private java.util.Date date;
    /**
     * Boxed fields such as this one can hold null, so callers must check before unboxing; for
     * example, using a null getUploaded() in an if throws NullPointerException.
     */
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
    private Double meanX;
    private Double meanY;
    private Double meanZ;
    private Double deviationX;
    private Double deviationY;
    private Double deviationZ;
    private Long minTimestep;
    private Double averageTimestep;
    private Double deviationTimestep;
    private Long pointsTotal;
    private Long pointsDeviationTimestep;
    private Long pointsDeviationValues;
    private Long pointsResolution;
    private Integer pointsGravity;
    private Integer pointsDifferingValues;
    private Double fake;
    private Boolean uploaded;
    /**
     * Primitive long, so it can never be null and reads 0 when never set; setDbMySensor and
     * setDbInit refuse null for the same reason.
     */
    private long fkSensorId;
    private long fkInitId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbBenchmarkDao myDao;

    /**
     * The loaded sensor, cached as long as dbMySensor__resolvedKey matches fkSensorId.
     */
    private DbMySensor dbMySensor;
    /**
     * Null until the first resolve, and that null forces a load on the first getDbMySensor call.
     */
    private Long dbMySensor__resolvedKey;

    /**
     * Caches the DbInit target in the same way, against fkInitId.
     */
    private DbInit dbInit;
    private Long dbInit__resolvedKey;

    /**
     * Null means not yet loaded; the getter fills it and resetBenchmarkToEvent clears it.
     */
    private List<DbEventBenchmark> benchmarkToEvent;

    /**
     * Leaves every field at its default, so both foreign keys start at 0 and no relation is
     * resolved.
     */
    public DbBenchmark() {
    }

    /**
     * Sets only the key; every other field stays null or 0 until it is set.
     */
    public DbBenchmark(Long id) {
        this.id = id;
    }

    /**
     * Arguments must follow the field order, and many neighbours share a type (Float, Double,
     * Long), so swapped arguments still compile and are stored in the wrong columns.
     */
    public DbBenchmark(Long id, Date date, String appVersion, Integer appVersionCode, Integer batteryCharge, Boolean batteryCharging, Integer numberEvents, Float minX, Float minY, Float minZ, Float maxX, Float maxY, Float maxZ, Float resolutionX, Float resolutionY, Float resolutionZ, Double meanX, Double meanY, Double meanZ, Double deviationX, Double deviationY, Double deviationZ, Long minTimestep, Double averageTimestep, Double deviationTimestep, Long pointsTotal, Long pointsDeviationTimestep, Long pointsDeviationValues, Long pointsResolution, Integer pointsGravity, Integer pointsDifferingValues, Double fake, Boolean uploaded, long fkSensorId, long fkInitId) {
        this.id = id;
        this.date = date;
        this.appVersion = appVersion;
        this.appVersionCode = appVersionCode;
        this.batteryCharge = batteryCharge;
        this.batteryCharging = batteryCharging;
        this.numberEvents = numberEvents;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.resolutionZ = resolutionZ;
        this.meanX = meanX;
        this.meanY = meanY;
        this.meanZ = meanZ;
        this.deviationX = deviationX;
        this.deviationY = deviationY;
        this.deviationZ = deviationZ;
        this.minTimestep = minTimestep;
        this.averageTimestep = averageTimestep;
        this.deviationTimestep = deviationTimestep;
        this.pointsTotal = pointsTotal;
        this.pointsDeviationTimestep = pointsDeviationTimestep;
        this.pointsDeviationValues = pointsDeviationValues;
        this.pointsResolution = pointsResolution;
        this.pointsGravity = pointsGravity;
        this.pointsDifferingValues = pointsDifferingValues;
        this.fake = fake;
        this.uploaded = uploaded;
        this.fkSensorId = fkSensorId;
        this.fkInitId = fkInitId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw
        // afterwards.
        myDao = daoSession != null ? daoSession.getDbBenchmarkDao() : null;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing the id does not clear a benchmarkToEvent list already loaded; call
     * resetBenchmarkToEvent so that the next get queries with the new id.
     */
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

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Integer getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(Integer appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public Integer getBatteryCharge() {
        return batteryCharge;
    }

    public void setBatteryCharge(Integer batteryCharge) {
        this.batteryCharge = batteryCharge;
    }

    public Boolean getBatteryCharging() {
        return batteryCharging;
    }

    public void setBatteryCharging(Boolean batteryCharging) {
        this.batteryCharging = batteryCharging;
    }

    public Integer getNumberEvents() {
        return numberEvents;
    }

    public void setNumberEvents(Integer numberEvents) {
        this.numberEvents = numberEvents;
    }

    public Float getMinX() {
        return minX;
    }

    public void setMinX(Float minX) {
        this.minX = minX;
    }

    public Float getMinY() {
        return minY;
    }

    public void setMinY(Float minY) {
        this.minY = minY;
    }

    public Float getMinZ() {
        return minZ;
    }

    public void setMinZ(Float minZ) {
        this.minZ = minZ;
    }

    public Float getMaxX() {
        return maxX;
    }

    public void setMaxX(Float maxX) {
        this.maxX = maxX;
    }

    public Float getMaxY() {
        return maxY;
    }

    public void setMaxY(Float maxY) {
        this.maxY = maxY;
    }

    public Float getMaxZ() {
        return maxZ;
    }

    public void setMaxZ(Float maxZ) {
        this.maxZ = maxZ;
    }

    public Float getResolutionX() {
        return resolutionX;
    }

    public void setResolutionX(Float resolutionX) {
        this.resolutionX = resolutionX;
    }

    public Float getResolutionY() {
        return resolutionY;
    }

    public void setResolutionY(Float resolutionY) {
        this.resolutionY = resolutionY;
    }

    public Float getResolutionZ() {
        return resolutionZ;
    }

    public void setResolutionZ(Float resolutionZ) {
        this.resolutionZ = resolutionZ;
    }

    public Double getMeanX() {
        return meanX;
    }

    public void setMeanX(Double meanX) {
        this.meanX = meanX;
    }

    public Double getMeanY() {
        return meanY;
    }

    public void setMeanY(Double meanY) {
        this.meanY = meanY;
    }

    public Double getMeanZ() {
        return meanZ;
    }

    public void setMeanZ(Double meanZ) {
        this.meanZ = meanZ;
    }

    public Double getDeviationX() {
        return deviationX;
    }

    public void setDeviationX(Double deviationX) {
        this.deviationX = deviationX;
    }

    public Double getDeviationY() {
        return deviationY;
    }

    public void setDeviationY(Double deviationY) {
        this.deviationY = deviationY;
    }

    public Double getDeviationZ() {
        return deviationZ;
    }

    public void setDeviationZ(Double deviationZ) {
        this.deviationZ = deviationZ;
    }

    public Long getMinTimestep() {
        return minTimestep;
    }

    public void setMinTimestep(Long minTimestep) {
        this.minTimestep = minTimestep;
    }

    public Double getAverageTimestep() {
        return averageTimestep;
    }

    public void setAverageTimestep(Double averageTimestep) {
        this.averageTimestep = averageTimestep;
    }

    public Double getDeviationTimestep() {
        return deviationTimestep;
    }

    public void setDeviationTimestep(Double deviationTimestep) {
        this.deviationTimestep = deviationTimestep;
    }

    public Long getPointsTotal() {
        return pointsTotal;
    }

    public void setPointsTotal(Long pointsTotal) {
        this.pointsTotal = pointsTotal;
    }

    public Long getPointsDeviationTimestep() {
        return pointsDeviationTimestep;
    }

    public void setPointsDeviationTimestep(Long pointsDeviationTimestep) {
        this.pointsDeviationTimestep = pointsDeviationTimestep;
    }

    public Long getPointsDeviationValues() {
        return pointsDeviationValues;
    }

    public void setPointsDeviationValues(Long pointsDeviationValues) {
        this.pointsDeviationValues = pointsDeviationValues;
    }

    public Long getPointsResolution() {
        return pointsResolution;
    }

    public void setPointsResolution(Long pointsResolution) {
        this.pointsResolution = pointsResolution;
    }

    public Integer getPointsGravity() {
        return pointsGravity;
    }

    public void setPointsGravity(Integer pointsGravity) {
        this.pointsGravity = pointsGravity;
    }

    public Integer getPointsDifferingValues() {
        return pointsDifferingValues;
    }

    public void setPointsDifferingValues(Integer pointsDifferingValues) {
        this.pointsDifferingValues = pointsDifferingValues;
    }

    public Double getFake() {
        return fake;
    }

    public void setFake(Double fake) {
        this.fake = fake;
    }

    public Boolean getUploaded() {
        return uploaded;
    }

    public void setUploaded(Boolean uploaded) {
        this.uploaded = uploaded;
    }

    public long getFkSensorId() {
        return fkSensorId;
    }

    /**
     * The cached dbMySensor is not dropped here, but the next getDbMySensor sees that the key
     * differs and loads again.
     */
    public void setFkSensorId(long fkSensorId) {
        this.fkSensorId = fkSensorId;
    }

    public long getFkInitId() {
        return fkInitId;
    }

    /**
     * As with fkSensorId, the next getDbInit reloads because dbInit__resolvedKey no longer
     * matches.
     */
    public void setFkInitId(long fkInitId) {
        this.fkInitId = fkInitId;
    }

    /** To-one relationship, resolved on first access. */
    public DbMySensor getDbMySensor() {
        // The long key is boxed for equals. For example, a sensor resolved for key 5 followed by
        // setFkSensorId(7) makes equals false, so the getter loads key 7, while repeated calls
        // with key 5 reuse the cached object.
        if (dbMySensor__resolvedKey == null || !dbMySensor__resolvedKey.equals(fkSensorId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbMySensorDao targetDao = daoSession.getDbMySensorDao();
            // If no row has this key, load returns null, and that null stays cached until
            // fkSensorId changes.
            dbMySensor = targetDao.load(fkSensorId);
            dbMySensor__resolvedKey = fkSensorId;
        }
        return dbMySensor;
    }

    public void setDbMySensor(DbMySensor dbMySensor) {
        if (dbMySensor == null) {
            throw new DaoException("To-one property 'fkSensorId' has not-null constraint; cannot set to-one to null");
        }
        this.dbMySensor = dbMySensor;
        // Unboxing getId() throws NullPointerException if the sensor has not been inserted yet and
        // so has no id.
        fkSensorId = dbMySensor.getId();
        // Records the key the cached object belongs to, so the getter returns it without going
        // back to the database.
        dbMySensor__resolvedKey = fkSensorId;
    }

    /** To-one relationship, resolved on first access. */
    public DbInit getDbInit() {
        if (dbInit__resolvedKey == null || !dbInit__resolvedKey.equals(fkInitId)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbInitDao targetDao = daoSession.getDbInitDao();
            // Same lookup as getDbMySensor, except that it goes through DbInitDao with fkInitId.
            dbInit = targetDao.load(fkInitId);
            dbInit__resolvedKey = fkInitId;
        }
        return dbInit;
    }

    public void setDbInit(DbInit dbInit) {
        if (dbInit == null) {
            throw new DaoException("To-one property 'fkInitId' has not-null constraint; cannot set to-one to null");
        }
        this.dbInit = dbInit;
        // As in setDbMySensor, the target must already have an id or unboxing throws.
        fkInitId = dbInit.getId();
        dbInit__resolvedKey = fkInitId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<DbEventBenchmark> getBenchmarkToEvent() {
        // Synchronized together with the reset, so one thread's query cannot overwrite another
        // thread's reset half way through.
        if (benchmarkToEvent == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbEventBenchmarkDao targetDao = daoSession.getDbEventBenchmarkDao();
            // The list is a snapshot; events inserted later do not show up in it until
            // resetBenchmarkToEvent is called.
            benchmarkToEvent = targetDao._queryDbBenchmark_BenchmarkToEvent(id);
        }
        return benchmarkToEvent;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetBenchmarkToEvent() {
        // Clears only the cached list, without touching the database.
        benchmarkToEvent = null;
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with new and never inserted or
        // loaded through a DAO fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes every current field value to the row that has this entity's id.
        myDao.update(this);
    }

    /** Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads all fields from the database, overwriting any changes not yet saved with update.
        myDao.refresh(this);
    }

}
