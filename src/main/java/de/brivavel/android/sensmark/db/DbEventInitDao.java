/*
 * Reads and writes DbEventInit objects in the DB_EVENT_INIT table on behalf of the greenDAO
 * AbstractDao base, which decides when each hook runs. Saving goes through bindValues, loading
 * goes through readKey and the two readEntity forms, and a fresh insert ends in
 * updateKeyAfterInsert. The column order in createTable fixes the Property ordinals and cursor
 * offsets, counted from 0, and the statement positions, counted from 1, so adding a column means
 * changing all of them together. The relation method returns one initialization's events sorted by
 * time.
 */
package de.brivavel.android.sensmark.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table DB_EVENT_INIT.
 */
public class DbEventInitDao extends AbstractDao<DbEventInit, Long> {

    public static final String TABLENAME = "DB_EVENT_INIT";

    /**
     * Properties of entity DbEventInit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The second argument is the Java type, the fourth marks the primary key, and the last is
         * the SQL column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property ValueX = new Property(2, float.class, "valueX", false, "VALUE_X");
        public final static Property ValueY = new Property(3, float.class, "valueY", false, "VALUE_Y");
        public final static Property ValueZ = new Property(4, float.class, "valueZ", false, "VALUE_Z");
        public final static Property FkInitId = new Property(5, long.class, "fkInitId", false, "FK_INIT_ID");
    };

    /**
     * Lazily built cache for the relation query, written only inside the synchronized method.
     */
    private Query<DbEventInit> dbInit_InitToEventQuery;

    public DbEventInitDao(DaoConfig config) {
        super(config);
    }
    
    public DbEventInitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // True lets a second create on the same database succeed without changing the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DB_EVENT_INIT' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TIME' INTEGER NOT NULL ," + // 1: time
                "'VALUE_X' REAL NOT NULL ," + // 2: valueX
                "'VALUE_Y' REAL NOT NULL ," + // 3: valueY
                "'VALUE_Z' REAL NOT NULL ," + // 4: valueZ
                "'FK_INIT_ID' INTEGER NOT NULL );"); // 5: fkInitId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DB_EVENT_INIT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DbEventInit entity) {
        // Parameters persist on a reused statement; clearing them first keeps a previous entity's
        // id from being inserted for an entity whose id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound, position 1 is NULL and SQLite generates the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        stmt.bindDouble(3, entity.getValueX());
        stmt.bindDouble(4, entity.getValueY());
        stmt.bindDouble(5, entity.getValueZ());
        // Position 6 pairs with cursor offset 5, because statement positions run one ahead of
        // cursor offsets.
        stmt.bindLong(6, entity.getFkInitId());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, and returns null when the row has none.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DbEventInit readEntity(Cursor cursor, int offset) {
        DbEventInit entity = new DbEventInit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.getFloat(offset + 2), // valueX
            cursor.getFloat(offset + 3), // valueY
            cursor.getFloat(offset + 4), // valueZ
            cursor.getLong(offset + 5) // fkInitId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DbEventInit entity, int offset) {
        // Fills an existing object in place instead of creating one; the mapping matches the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setValueX(cursor.getFloat(offset + 2));
        entity.setValueY(cursor.getFloat(offset + 3));
        entity.setValueZ(cursor.getFloat(offset + 4));
        entity.setFkInitId(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DbEventInit entity, long rowId) {
        // Copies the new row id into the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DbEventInit entity) {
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
    
    /** Internal query to resolve the to-many relationship of DbInit to DbEventInit. */
    public synchronized List<DbEventInit> _queryDbInit_InitToEvent(Long id) {
        // Built once: the id captured here is replaced by setParameter below on every call, so the
        // cached query is correct for any id.
        if (dbInit_InitToEventQuery == null) {
            QueryBuilder<DbEventInit> queryBuilder = queryBuilder();
            queryBuilder.where(Properties.FkInitId.eq(id));
            queryBuilder.orderRaw("TIME ASC");
            dbInit_InitToEventQuery = queryBuilder.build();
        }
        // A built query belongs to the thread that built it, so each caller takes this thread's
        // copy before binding the id.
        Query<DbEventInit> query = dbInit_InitToEventQuery.forCurrentThread();
        query.setParameter(0, id);
        // Each call runs a new database query; an initialization with no events yields an empty
        // list.
        return query.list();
    }

}
