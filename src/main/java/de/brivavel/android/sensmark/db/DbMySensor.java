/*
 * Describes one sensor of the device by type, name and vendor, with a minimum, maximum and
 * resolution for each axis and a minimum timestep. The measurement fields are boxed, so a value
 * that was never recorded stays null rather than reading as zero. A DaoSession attached through
 * __setDaoSession also yields this entity's own DAO, and both are kept in transient fields.
 */
package de.brivavel.android.sensmark.db;

/**
 * Entity holding one sensor of this device and its best values over all runs.
 */
public class DbMySensor {

    private Long id;
    /**
     * Unboxed, so unlike the measurements it always has a value, 0 by default.
     */
    private int type;
    private String name;
    private String vendor;
    /**
     * Null until a value is stored; callers must check before unboxing, or a NullPointerException
     * follows.
     */
    private Float minX;
    private Float minY;
    private Float minZ;
    private Float maxX;
    private Float maxY;
    private Float maxZ;
    private Float resolutionX;
    private Float resolutionY;
    private Float resolutionZ;
    /**
     * Boxed Long, null when no timestep has been stored.
     */
    private Long minTimestep;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient DbMySensorDao myDao;

    /**
     * Leaves every boxed field null and type at 0.
     */
    public DbMySensor() {
    }

    /**
     * Parameter order is fixed; swapping two Float arguments still compiles but stores the values
     * in the wrong axes.
     */
    public DbMySensor(Long id, int type, String name, String vendor, Float minX, Float minY, Float minZ, Float maxX, Float maxY, Float maxZ, Float resolutionX, Float resolutionY, Float resolutionZ, Long minTimestep) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.vendor = vendor;
        this.minX = minX;
        this.minY = minY;
        this.minZ = minZ;
        this.maxX = maxX;
        this.maxY = maxY;
        this.maxZ = maxZ;
        this.resolutionX = resolutionX;
        this.resolutionY = resolutionY;
        this.resolutionZ = resolutionZ;
        this.minTimestep = minTimestep;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Session and DAO are set together, so passing null clears both and no stale DAO remains.
        this.daoSession = daoSession;
        // Takes the DAO from the session instead of creating one, so the entity uses the session's
        // instance.
        myDao = daoSession != null ? daoSession.getDbMySensorDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    /**
     * Returns the boxed value, so null means it was never set.
     */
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

    public Long getMinTimestep() {
        return minTimestep;
    }

    public void setMinTimestep(Long minTimestep) {
        this.minTimestep = minTimestep;
    }

}
