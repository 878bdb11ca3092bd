/*
 * Stores DbIsInitialized objects in the two-column DB_IS_INITIALIZED table for the greenDAO base
 * class: a key and one boolean flag. SQLite has no boolean type, so bindValues writes the flag as
 * 1 or 0, and both readEntity forms turn any non-zero value back into true. Column positions
 * follow createTable, counted from 0 in the cursor and from 1 in statements.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;

/** 
 * DAO for table DB_IS_INITIALIZED.
*/
public class DbIsInitializedDao extends AbstractDao<DbIsInitialized, Long> {

    public static final String TABLENAME = "DB_IS_INITIALIZED";

    /**
     * Properties of entity DbIsInitialized.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Boolean on the Java side, stored in an INTEGER NOT NULL column.
         */
        public final static Property IsInitialized = new Property(1, boolean.class, "isInitialized", false, "IS_INITIALIZED");
    };


    public DbIsInitializedDao(DaoConfig config) {
        super(config);
    }
    
    public DbIsInitializedDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOT NULL holds because bindValues always binds the flag, so every row carries one.
        db.execSQL("CREATE TABLE " + constraint + "'DB_IS_INITIALIZED' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'IS_INITIALIZED' INTEGER NOT NULL );"); // 1: isInitialized
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_IS_INITIALIZED'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbIsInitialized entity) {
        // Clears leftover parameters from the reused statement so that a null id is really
        // inserted as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Maps true to 1 and false to 0, the encoding readEntity expects.
        stmt.bindLong(2, entity.getIsInitialized() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbIsInitialized readEntity(Cursor cursor, int offset) {
        // getShort(...) != 0 reads 1 as true and 0 as false; any other non-zero value also reads
        // as true.
        DbIsInitialized entity = new DbIsInitialized( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0 // isInitialized
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbIsInitialized entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsInitialized(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbIsInitialized entity, long rowId) {
        // Puts the generated row id on the entity so it can be updated or deleted later.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbIsInitialized entity) {
        // A null entity gives a null key rather than an exception.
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
