/*
 * Defines schema version 12 of the app's SQLite database, which holds eight entity tables, and the
 * DaoMaster that creates or drops those tables and hands out sessions. OpenHelper builds every
 * table the first time a database file is opened, and DevOpenHelper answers any version change by
 * dropping every table and building them again, so all stored rows are lost. The constructor
 * registers the eight DAO classes, and that fills daoConfigMap. newSession then passes
 * daoConfigMap to DaoSession, which looks up each of those classes, so a DAO must be registered
 * here before any session can use it.
 */
package de.brivavel.android.sensmark.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to AbstractDaoMaster; raising it makes an existing
     * database with an older version go through onUpgrade, which in DevOpenHelper wipes all
     * tables.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that are already there are skipped; with false, SQLite
        // fails on the first table that already exists.
        DbUpdateComparableDeviceDao.createTable(db, ifNotExists);
        DbComparableDeviceDao.createTable(db, ifNotExists);
        DbIsInitializedDao.createTable(db, ifNotExists);
        DbMySensorDao.createTable(db, ifNotExists);
        DbInitDao.createTable(db, ifNotExists);
        DbEventInitDao.createTable(db, ifNotExists);
        DbBenchmarkDao.createTable(db, ifNotExists);
        DbEventBenchmarkDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DbUpdateComparableDeviceDao.dropTable(db, ifExists);
        DbComparableDeviceDao.dropTable(db, ifExists);
        DbIsInitializedDao.dropTable(db, ifExists);
        DbMySensorDao.dropTable(db, ifExists);
        DbInitDao.dropTable(db, ifExists);
        DbEventInitDao.dropTable(db, ifExists);
        DbBenchmarkDao.dropTable(db, ifExists);
        DbEventBenchmarkDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not implemented here; each subclass has to decide what a
     * version change does.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False is enough because SQLiteOpenHelper calls onCreate only when the database file
            // has no version yet.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them anew. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // True here so that a table missing from the old schema does not make the drop fail.
            dropAllTables(db, true);
            // Reuses onCreate so that fresh installs and upgrades end up with the same tables.
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a config entry to daoConfigMap, and DaoSession reads those
        // entries; a DAO left out here makes daoConfigMap.get return null in the session
        // constructor.
        registerDaoClass(DbUpdateComparableDeviceDao.class);
        registerDaoClass(DbComparableDeviceDao.class);
        registerDaoClass(DbIsInitializedDao.class);
        registerDaoClass(DbMySensorDao.class);
        registerDaoClass(DbInitDao.class);
        registerDaoClass(DbEventInitDao.class);
        registerDaoClass(DbBenchmarkDao.class);
        registerDaoClass(DbEventBenchmarkDao.class);
    }
    
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, in which one key loaded twice gives back the
        // same entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
