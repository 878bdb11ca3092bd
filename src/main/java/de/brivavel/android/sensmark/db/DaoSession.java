/*
 * Builds one working DAO for each of the eight entity tables on a single database, all tied to
 * this session. Each DAO gets its own copy of the shared config from DaoMaster, so the identity
 * scope, the cache of loaded entities, belongs to this session alone. The DAOs are created with
 * this session and registered by entity class, so entities they load can reach the other DAOs when
 * they resolve relations. clear() empties all eight caches at once.
 */
package de.brivavel.android.sensmark.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of DaoMaster's configs; their identity scopes are the caches that clear()
     * empties.
     */
    private final DaoConfig dbUpdateComparableDeviceDaoConfig;
    private final DaoConfig dbComparableDeviceDaoConfig;
    private final DaoConfig dbIsInitializedDaoConfig;
    private final DaoConfig dbMySensorDaoConfig;
    private final DaoConfig dbInitDaoConfig;
    private final DaoConfig dbEventInitDaoConfig;
    private final DaoConfig dbBenchmarkDaoConfig;
    private final DaoConfig dbEventBenchmarkDaoConfig;

    /**
     * Created once in the constructor and kept for the session's lifetime, so every getter returns
     * the same instance.
     */
    private final DbUpdateComparableDeviceDao dbUpdateComparableDeviceDao;
    private final DbComparableDeviceDao dbComparableDeviceDao;
    private final DbIsInitializedDao dbIsInitializedDao;
    private final DbMySensorDao dbMySensorDao;
    private final DbInitDao dbInitDao;
    private final DbEventInitDao dbEventInitDao;
    private final DbBenchmarkDao dbBenchmarkDao;
    private final DbEventBenchmarkDao dbEventBenchmarkDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line out of the shared DaoMaster
        // config, so two sessions never share cached entities; a missing map entry gives null here
        // and the clone call throws NullPointerException.
        dbUpdateComparableDeviceDaoConfig = daoConfigMap.get(DbUpdateComparableDeviceDao.class).clone();
        // The type comes from DaoMaster.newSession and sets how this DAO caches the entities it
        // loads, for example one object per key for IdentityScopeType.Session.
        dbUpdateComparableDeviceDaoConfig.initIdentityScope(type);

        dbComparableDeviceDaoConfig = daoConfigMap.get(DbComparableDeviceDao.class).clone();
        dbComparableDeviceDaoConfig.initIdentityScope(type);

        dbIsInitializedDaoConfig = daoConfigMap.get(DbIsInitializedDao.class).clone();
        dbIsInitializedDaoConfig.initIdentityScope(type);

        dbMySensorDaoConfig = daoConfigMap.get(DbMySensorDao.class).clone();
        dbMySensorDaoConfig.initIdentityScope(type);

        dbInitDaoConfig = daoConfigMap.get(DbInitDao.class).clone();
        dbInitDaoConfig.initIdentityScope(type);

        dbEventInitDaoConfig = daoConfigMap.get(DbEventInitDao.class).clone();
        dbEventInitDaoConfig.initIdentityScope(type);

        dbBenchmarkDaoConfig = daoConfigMap.get(DbBenchmarkDao.class).clone();
        dbBenchmarkDaoConfig.initIdentityScope(type);

        dbEventBenchmarkDaoConfig = daoConfigMap.get(DbEventBenchmarkDao.class).clone();
        dbEventBenchmarkDaoConfig.initIdentityScope(type);

        // Passing this session lets the DAO attach the entities it loads, so that calls such as
        // DbBenchmark.getDbMySensor can reach the other DAOs.
        dbUpdateComparableDeviceDao = new DbUpdateComparableDeviceDao(dbUpdateComparableDeviceDaoConfig, this);
        dbComparableDeviceDao = new DbComparableDeviceDao(dbComparableDeviceDaoConfig, this);
        dbIsInitializedDao = new DbIsInitializedDao(dbIsInitializedDaoConfig, this);
        dbMySensorDao = new DbMySensorDao(dbMySensorDaoConfig, this);
        dbInitDao = new DbInitDao(dbInitDaoConfig, this);
        dbEventInitDao = new DbEventInitDao(dbEventInitDaoConfig, this);
        dbBenchmarkDao = new DbBenchmarkDao(dbBenchmarkDaoConfig, this);
        dbEventBenchmarkDao = new DbEventBenchmarkDao(dbEventBenchmarkDaoConfig, this);

        // Keyed by entity class so that the session's generic operations, which take only an
        // entity object or class, find the matching DAO.
        registerDao(DbUpdateComparableDevice.class, dbUpdateComparableDeviceDao);
        registerDao(DbComparableDevice.class, dbComparableDeviceDao);
        registerDao(DbIsInitialized.class, dbIsInitializedDao);
        registerDao(DbMySensor.class, dbMySensorDao);
        registerDao(DbInit.class, dbInitDao);
        registerDao(DbEventInit.class, dbEventInitDao);
        registerDao(DbBenchmark.class, dbBenchmarkDao);
        registerDao(DbEventBenchmark.class, dbEventBenchmarkDao);
    }
    
    /**
     * After this, loading a key again builds a new object from the database instead of returning
     * the cached one; entity objects already handed out are not changed.
     */
    public void clear() {
        dbUpdateComparableDeviceDaoConfig.getIdentityScope().clear();
        dbComparableDeviceDaoConfig.getIdentityScope().clear();
        dbIsInitializedDaoConfig.getIdentityScope().clear();
        dbMySensorDaoConfig.getIdentityScope().clear();
        dbInitDaoConfig.getIdentityScope().clear();
        dbEventInitDaoConfig.getIdentityScope().clear();
        dbBenchmarkDaoConfig.getIdentityScope().clear();
        dbEventBenchmarkDaoConfig.getIdentityScope().clear();
    }

    /**
     * DbBenchmark.__setDaoSession uses this getter to find the DAO behind its own delete, update
     * and refresh calls.
     */
    public DbUpdateComparableDeviceDao getDbUpdateComparableDeviceDao() {
        return dbUpdateComparableDeviceDao;
    }

    public DbComparableDeviceDao getDbComparableDeviceDao() {
        return dbComparableDeviceDao;
    }

    public DbIsInitializedDao getDbIsInitializedDao() {
        return dbIsInitializedDao;
    }

    /**
     * DbBenchmark.getDbMySensor uses this DAO to load the sensor named by fkSensorId.
     */
    public DbMySensorDao getDbMySensorDao() {
        return dbMySensorDao;
    }

    /**
     * DbBenchmark.getDbInit uses this DAO to load the row named by fkInitId.
     */
    public DbInitDao getDbInitDao() {
        return dbInitDao;
    }

    public DbEventInitDao getDbEventInitDao() {
        return dbEventInitDao;
    }

    public DbBenchmarkDao getDbBenchmarkDao() {
        return dbBenchmarkDao;
    }

    /**
     * DbBenchmark.getBenchmarkToEvent uses this DAO to query the event rows that belong to one
     * benchmark id.
     */
    public DbEventBenchmarkDao getDbEventBenchmarkDao() {
        return dbEventBenchmarkDao;
    }

}
