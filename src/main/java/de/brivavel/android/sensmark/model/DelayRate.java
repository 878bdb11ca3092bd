/*
 * Pairs a display name with a sensor delay rate value, both fixed at construction.
 */
package de.brivavel.android.sensmark.model;

/**
 * A sensor delay rate (one of SensorManager.SENSOR_DELAY_*) with its display name.
 */
public class DelayRate {
    private String name;
    private int rate;

    public DelayRate(String name, int rate) {
        this.name = name;
        this.rate = rate;
    }
}
