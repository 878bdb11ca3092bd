/*
 * Holds a row id and an initialization flag, exposed through plain getters and setters.
 */
package de.brivavel.android.sensmark.db;

public class DbIsInitialized {

    private Long id;
    /**
     * A primitive field, so it is false unless the two-argument constructor or the setter sets it.
     */
    private boolean isInitialized;

    public DbIsInitialized() {
    }

    public DbIsInitialized(Long id) {
        this.id = id;
    }

    public DbIsInitialized(Long id, boolean isInitialized) {
        this.id = id;
        this.isInitialized = isInitialized;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsInitialized() {
        return isInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }
}
