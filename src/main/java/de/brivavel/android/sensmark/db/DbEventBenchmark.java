/*
 * Holds one three-axis sensor reading taken during a benchmark, together with the benchmark's id;
 * DbEventBenchmarkDao copies each field to and from its table column.
 */
package de.brivavel.android.sensmark.db;

/**
 * Entity holding one sensor event recorded during a benchmark, time in nanoseconds.
 */
public class DbEventBenchmark {

    /**
     * Boxed so it can be null before the first insert; the database then picks the key and the DAO
     * writes it back.
     */
    private Long id;
    private long time;
    private float valueX;
    private float valueY;
    private float valueZ;
    /**
     * Row id of the owning benchmark; the DAO's relation query selects events by this value.
     */
    private long fkBenchmarkId;

    public DbEventBenchmark() {
    }

    /**
     * Argument order is the column order in which the DAO reads from a cursor.
     */
    public DbEventBenchmark(Long id, long time, float valueX, float valueY, float valueZ, long fkBenchmarkId) {
        this.id = id;
        this.time = time;
        this.valueX = valueX;
        this.valueY = valueY;
        this.valueZ = valueZ;
        this.fkBenchmarkId = fkBenchmarkId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getValueX() {
        return valueX;
    }

    public void setValueX(float valueX) {
        this.valueX = valueX;
    }

    public float getValueY() {
        return valueY;
    }

    public void setValueY(float valueY) {
        this.valueY = valueY;
    }

    public float getValueZ() {
        return valueZ;
    }

    public void setValueZ(float valueZ) {
        this.valueZ = valueZ;
    }

    public long getFkBenchmarkId() {
        return fkBenchmarkId;
    }

    public void setFkBenchmarkId(long fkBenchmarkId) {
        this.fkBenchmarkId = fkBenchmarkId;
    }

}
