/*
 * Maps DbUpdateComparableDevice objects to the DB_UPDATE_COMPARABLE_DEVICE table for the greenDAO
 * base class. The Date is stored as an INTEGER of milliseconds from Date.getTime and rebuilt with
 * new Date on read. Unlike the columns in the other tables, it may be NULL, which round-trips as a
 * null Date. Column positions follow createTable, counted from 0 in cursors and from 1 in
 * statements.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table DB_UPDATE_COMPARABLE_DEVICE.
*/
public class DbUpdateComparableDeviceDao extends AbstractDao<DbUpdateComparableDevice, Long> {

    public static final String TABLENAME = "DB_UPDATE_COMPARABLE_DEVICE";

    /**
     * Properties of entity DbUpdateComparableDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The Java type is Date, while the column holds a plain INTEGER.
         */
        public final static Property Date = new Property(1, java.util.Date.class, "date", false, "DATE");
    };


    public DbUpdateComparableDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public DbUpdateComparableDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_UPDATE_COMPARABLE_DEVICE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER);"); // 1: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_UPDATE_COMPARABLE_DEVICE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbUpdateComparableDevice entity) {
        // The statement is reused, so clearing matters twice here: the id and the date are both
        // skipped when null, and either would otherwise keep an earlier entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // A Date whose getTime() is 1500 is stored as 1500, and readEntity returns new
            // Date(1500), which equals it.
            stmt.bindLong(2, date.getTime());
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbUpdateComparableDevice readEntity(Cursor cursor, int offset) {
        // A NULL date column becomes a null Date instead of a Date of 0 milliseconds, which
        // getLong would have given.
        DbUpdateComparableDevice entity = new DbUpdateComparableDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)) // date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbUpdateComparableDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbUpdateComparableDevice entity, long rowId) {
        // Stores the row id SQLite generated in the entity so later updates find it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbUpdateComparableDevice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
