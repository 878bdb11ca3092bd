/*
 * Holds a key and one timestamp; the Date may be null, and the DAO stores it as milliseconds.
 */
package de.brivavel.android.sensmark.db;

/**
 * Entity holding the date of the last sync of the comparable devices.
 */
public class DbUpdateComparableDevice {

    private Long id;
    /**
     * Shared, not copied: the getter and setter pass the same Date object.
     */
    private java.util.Date date;

    public DbUpdateComparableDevice() {
    }

    public DbUpdateComparableDevice(Long id, java.util.Date date) {
        this.id = id;
        this.date = date;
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
}
