/*
 * Plain data holder for one row of the DB_COMPARABLE_DEVICE table: device brand, manufacturer and
 * model, an int sensor type, a sensor vendor, and seven long point scores. DbComparableDeviceDao
 * fills it through the full constructor when reading a cursor, or through the setters when
 * overwriting an existing instance. The DAO reads it back through the getters when binding an
 * insert or update statement. The id stays null until the DAO writes back the row id after the
 * first insert.
 */
package de.brivavel.android.sensmark.db;

/**
 * Entity containing results from other benchmark results.
 */
public class DbComparableDevice {

    /**
     * Boxed so it can be null before insert; the DAO leaves the key parameter unbound when this is
     * null and then stores the assigned row id through setId.
     */
    private Long id;

    /**
     * These strings map to columns declared NOT NULL, so they should all be set before the entity
     * is inserted.
     */
    private String deviceBrand;
    private String deviceManufacturer;
    private String deviceModel;
    /**
     * Stored in the INTEGER column SENSOR_TYPE and bound as a long; reading it back with getInt
     * narrows it to int again.
     */
    private int sensorType;
    private String sensorVendor;

    /**
     * The seven point fields are primitives, so a row can never hold NULL for them and an unset
     * field is written as 0.
     */
    private long pointsTotal;
    private long pointsDeviationTimestep;
    private long pointsDeviationValues;
    private long pointsResolution;
    private long pointsGravity;
    private long pointsDifferingValues;
    private long pointsEvents;

    /**
     * Leaves every field at its Java default, with a null id and null strings and zero for each
     * number, so the setters must fill it before it can be stored.
     */
    public DbComparableDevice() {
    }

    /**
     * Key-only form; the NOT NULL text columns still need values before an insert.
     */
    public DbComparableDevice(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches column ordinals 0 to 12, which is the order readEntity passes cursor
     * values in; keep the two aligned when adding a column.
     */
    public DbComparableDevice(Long id, String mDeviceBrand, String mDeviceManufacturer, String mDeviceModel, int mSensorType, String mSensorVendor, long mPointsTotal, long mPointsDeviationTimestep, long mPointsDeviationValues, long mPointsResolution, long mPointsGravity, long mPointsDifferingValues, long mPointsEvents) {
        this.id = id;
        this.deviceBrand = mDeviceBrand;
        this.deviceManufacturer = mDeviceManufacturer;
        this.deviceModel = mDeviceModel;
        this.sensorType = mSensorType;
        this.sensorVendor = mSensorVendor;
        this.pointsTotal = mPointsTotal;
        this.pointsDeviationTimestep = mPointsDeviationTimestep;
        this.pointsDeviationValues = mPointsDeviationValues;
        this.pointsResolution = mPointsResolution;
        this.pointsGravity = mPointsGravity;
        this.pointsDifferingValues = mPointsDifferingValues;
        this.pointsEvents = mPointsEvents;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long mId) {
        // Also called by the DAO after an insert to store the new row id.
        this.id = mId;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String mDeviceBrand) {
        this.deviceBrand = mDeviceBrand;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public void setDeviceManufacturer(String mDeviceManufacturer) {
        this.deviceManufacturer = mDeviceManufacturer;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String mDeviceModel) {
        this.deviceModel = mDeviceModel;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int mSensorType) {
        this.sensorType = mSensorType;
    }

    public String getSensorVendor() {
        return sensorVendor;
    }

    public void setSensorVendor(String mSensorVendor) {
        this.sensorVendor = mSensorVendor;
    }

    public long getPointsTotal() {
        return pointsTotal;
    }

    public void setPointsTotal(long mPointsTotal) {
        this.pointsTotal = mPointsTotal;
    }

    public long getPointsDeviationTimestep() {
        return pointsDeviationTimestep;
    }

    public void setPointsDeviationTimestep(long mPointsDeviationTimestep) {
        this.pointsDeviationTimestep = mPointsDeviationTimestep;
    }

    public long getPointsDeviationValues() {
        return pointsDeviationValues;
    }

    public void setPointsDeviationValues(long mPointsDeviationValues) {
        this.pointsDeviationValues = mPointsDeviationValues;
    }

    public long getPointsResolution() {
        return pointsResolution;
    }

    public void setPointsResolution(long mPointsResolution) {
        this.pointsResolution = mPointsResolution;
    }

    public long getPointsGravity() {
        return pointsGravity;
    }

    public void setPointsGravity(long mPointsGravity) {
        this.pointsGravity = mPointsGravity;
    }

    public long getPointsDifferingValues() {
        return pointsDifferingValues;
    }

    public void setPointsDifferingValues(long mPointsDifferingValues) {
        this.pointsDifferingValues = mPointsDifferingValues;
    }

    public long getPointsEvents() {
        return pointsEvents;
    }

    public void setPointsEvents(long mPointsEvents) {
        this.pointsEvents = mPointsEvents;
    }
}
