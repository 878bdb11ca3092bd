/*
 * Holds one device's benchmark result for a single sensor type: its identity, its total score, and
 * the partial scores that ChartView draws as bar segments. Instances are built either from
 * explicit values or from a DbComparableDevice database record. compareTo orders them by
 * descending total, so sorting puts the best score first.
 */
package de.brivavel.android.sensmark.model;

import de.brivavel.android.sensmark.db.DbComparableDevice;

public class DeviceForComparison implements Comparable<DeviceForComparison> {

    // Member variables with some standard values
    private String brand = "";
    private String manufacturer = "";
    private String model = "";
    private long deviationPoints = 0;
    private long smallestPitchPoints = 0;
    private long samplePoints = 0;
    private long benchmarkPoints = 0;
    private long deviationTimePointsBench = 0;
    private long gravityPoints = 0;
    private long differentValuePoints = 0;
    /**
     * ChartView compares this against android.hardware.Sensor type constants to decide which
     * segments a row shows.
     */
    private int sensorType;
    // check if the device is the device the user is using, if device is this
    // device, the graph will be drawn in a different color
    private boolean thisDevice;

    /**
     * Manufacturer and model are stored upper-cased, so both must be non-null. totalPoints becomes
     * the benchmark total that ChartView uses for sorting, scaling and the row label. The brand
     * field is not set here and stays empty unless setBrand is called.
     */
    public DeviceForComparison(int sensortype, String manufacturer,
                               String model, long totalPoints, long deviationPoints,
                               long smallestPitchPoints,
                               long deviationTimePointsBench, long differentValuePoints,
                               long samplePoints, long gravityPoints, boolean thisDevice) {
        setManufacturer(manufacturer.toUpperCase());

        setModel(model.toUpperCase());
        setSensorType(sensortype);
        setThisDevice(thisDevice);
        setDeviationPoints(deviationPoints);
        setDifferentValuePoints(differentValuePoints);
        setSamplePoints(samplePoints);
        setDeviationTimePointsBench(deviationTimePointsBench);
        setGravityPoints(gravityPoints);
        setSmallestPitchPoints(smallestPitchPoints);
        setBenchmarkPoints(totalPoints);
    }

    /**
     * Maps the record's columns onto the main constructor: the device brand fills manufacturer,
     * resolution points fill smallestPitchPoints, and event points fill samplePoints. Devices
     * built this way are never marked as the current device.
     */
    public DeviceForComparison(DbComparableDevice device) {
        this(device.getSensorType(), device.getDeviceBrand(),
                device.getDeviceModel(), device.getPointsTotal(), device
                        .getPointsDeviationValues(), device.getPointsResolution(),
                device.getPointsDeviationTimestep(), device
                        .getPointsDifferingValues(), device.getPointsEvents(),
                device.getPointsGravity(), false);
    }

    /* Comparable interface */
    @Override
    public int compareTo(DeviceForComparison another) {
        // The reversed comparison gives descending order, so a device with more benchmark points
        // sorts before one with fewer. Equal totals compare as 0, and a stable sort such as
        // Collections.sort keeps such devices in their input order.
        if (this.getBenchmarkPoints() > another.getBenchmarkPoints()) {
            return -1;
        } else if (this.getBenchmarkPoints() < another.getBenchmarkPoints()) {
            return 1;
        } else {
            return 0;
        }
    }

    /* Getter and setter */

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getDeviationPoints() {
        return deviationPoints;
    }

    public void setDeviationPoints(long deviationPoints) {
        this.deviationPoints = deviationPoints;
    }

    public long getSmallestPitchPoints() {
        return smallestPitchPoints;
    }

    public void setSmallestPitchPoints(long smallestPitchPoints) {
        this.smallestPitchPoints = smallestPitchPoints;
    }

    public long getSamplePoints() {
        return samplePoints;
    }

    public void setSamplePoints(long samplePoints) {
        this.samplePoints = samplePoints;
    }

    public long getDifferentValuePoints() {
        return differentValuePoints;
    }

    public void setDifferentValuePoints(long differentValuePoints) {
        this.differentValuePoints = differentValuePoints;
    }

    public int getSensorType() {
        return sensorType;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * The total score, which also sets ChartView's scale and the position of each row.
     */
    public long getBenchmarkPoints() {
        return benchmarkPoints;
    }

    public void setBenchmarkPoints(long benchmarkPoints) {
        this.benchmarkPoints = benchmarkPoints;
    }

    public boolean isThisDevice() {
        return thisDevice;
    }

    public void setThisDevice(boolean thisDevice) {
        this.thisDevice = thisDevice;
    }

    public long getDeviationTimePointsBench() {
        return deviationTimePointsBench;
    }

    public void setDeviationTimePointsBench(long deviationTimePointsBench) {
        this.deviationTimePointsBench = deviationTimePointsBench;
    }

    public long getGravityPoints() {
        return gravityPoints;
    }

    public void setGravityPoints(long gravityPoints) {
        this.gravityPoints = gravityPoints;
    }

}
