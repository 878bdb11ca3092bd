/*
 * Wraps one device sensor, found by type, name and vendor, together with its stored sensor row,
 * and turns recorded readings into stored initialization and benchmark runs. Callers fill the
 * parallel value and timestamp lists. They then call initialize for a reference run or benchmark
 * for a scored run. Both pass through determineValues, which refreshes the per-run extremes and
 * steps and widens the all-time totals that saveSensorToDb writes back. benchmark reads reference
 * figures from dbInit, which either the constructor's loadDbObject or initialize sets. The asJson
 * methods read stored runs and their events back out as nested JSON.
 */
package de.brivavel.android.sensmark.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbBenchmark;
import de.brivavel.android.sensmark.db.DbBenchmarkDao;
import de.brivavel.android.sensmark.db.DbEventBenchmark;
import de.brivavel.android.sensmark.db.DbEventBenchmarkDao;
import de.brivavel.android.sensmark.db.DbEventInit;
import de.brivavel.android.sensmark.db.DbEventInitDao;
import de.brivavel.android.sensmark.db.DbInit;
import de.brivavel.android.sensmark.db.DbInitDao;
import de.brivavel.android.sensmark.db.DbMySensor;
import de.brivavel.android.sensmark.db.DbMySensorDao;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the hardware properties read from the matching platform Sensor and the mutable measurement
 * state. Nothing here is synchronized. The only threads started are the two loaders in
 * loadDataFromDb, which write eventsInit and eventsBenchmark before the latch lets the calling
 * thread go on.
 */
public class MySensor {

    /**
     * Platform sensor type constant. Together with name and vendor, it is the key used to find
     * both the Sensor and the stored DbMySensor row.
     */
    private int type;
    private String name;
    private String typeName;
    /**
     * Axis count comes from the type through StaticHelper. determineResolution and fakeCheck look
     * at Y only when it exceeds 1 and at Z only when it exceeds 2. Min/max tracking always covers
     * all three axes.
     */
    private int numberOfAxis;

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Hardware properties copied from the Sensor once in the constructor and only reported through
     * the JSON exports.
     */
    private float maximumRange;
    private int minDelay;
    private float power;
    private float resolution;
    private String vendor;
    private int version;

    /**
     * Parallel sample lists: index i of each value list belongs to the timestamp at index i of
     * eventTimeInNanos. That list's size drives every loop, so each value list must be at least as
     * long.
     */
    private ArrayList<Float> valuesX = new ArrayList<>();
    private ArrayList<Float> valuesY = new ArrayList<>();
    private ArrayList<Float> valuesZ = new ArrayList<>();
    private ArrayList<Long> eventTimeInNanos = new ArrayList<>();

    /**
     * All-time extremes across every run, loaded from and written back to the DbMySensor row.
     * Integer.MAX_VALUE and MIN_VALUE, widened to float, start out larger and smaller than any
     * reading, so the first sample replaces them. A NaN total is handled separately in
     * determineMinimumAndMaximum.
     */
    private float minXTotal = Integer.MAX_VALUE;
    private float minYTotal = Integer.MAX_VALUE;
    private float minZTotal = Integer.MAX_VALUE;
    private float maxXTotal = Integer.MIN_VALUE;
    private float maxYTotal = Integer.MIN_VALUE;
    private float maxZTotal = Integer.MIN_VALUE;

    /**
     * All-time smallest positive gap between consecutive timestamps, and smallest nonzero step
     * between consecutive values per axis. determineResolution shrinks them, and they are
     * persisted with the sensor row.
     */
    private long minTimestepTotal = Long.MAX_VALUE;
    private float resolutionXTotal = Integer.MAX_VALUE;
    private float resolutionYTotal = Integer.MAX_VALUE;
    private float resolutionZTotal = Integer.MAX_VALUE;

    /**
     * Extremes of the current run only. determineValues resets them before each pass, and they are
     * copied into the DbInit or DbBenchmark row being written.
     */
    private float minX = Integer.MAX_VALUE;
    private float minY = Integer.MAX_VALUE;
    private float minZ = Integer.MAX_VALUE;
    private float maxX = Integer.MIN_VALUE;
    private float maxY = Integer.MIN_VALUE;
    private float maxZ = Integer.MIN_VALUE;

    /**
     * Smallest positive timestamp gap of the current run. It stays Long.MAX_VALUE when there are
     * fewer than two samples or no increasing pair.
     */
    private long minTime = Long.MAX_VALUE;

    /**
     * Smallest nonzero value step of the current run per axis, reset by determineValues like the
     * run extremes.
     */
    private float resX = Integer.MAX_VALUE;
    private float resY = Integer.MAX_VALUE;
    private float resZ = Integer.MAX_VALUE;

    /**
     * Distinct X readings. It is seeded from stored events when loading with loadFloats, rebuilt
     * from the initialization's events at the start of benchmark, and extended with current
     * samples by determineValues. Its size enters the total for proximity and light sensors.
     */
    private HashSet<Float> differingValuesX = new HashSet<>();

    /**
     * Stored row for this sensor. When freshly created it has no id until saveSensorToDb first
     * inserts it.
     */
    private DbMySensor dbSensor;

    /**
     * Latest benchmark and initialization for this sensor. loadDataFromDb loads them, and
     * initialize and benchmark replace them with the rows they create.
     */
    private DbBenchmark dbBenchmark;
    private DbInit dbInit;

    /**
     * Stored events of the latest initialization and benchmark. The loader threads fill them only
     * when loadFloats is true; otherwise they stay null.
     */
    private List<DbEventInit> eventsInit;
    private List<DbEventBenchmark> eventsBenchmark;

    /**
     * Application object cast from the constructor's Context. It supplies every DAO used in this
     * class.
     */
    private AppData mApplication;

    /**
     * Counted down once by each of the two loader threads in loadDataFromDb.
     */
    private CountDownLatch mLatch;

    /**
     * Resolves the platform Sensor whose name and vendor both match among those of the given type,
     * copies its properties, then loads or prepares the database row. A matching sensor must
     * exist, because its getters are called right after the search. minDelay is read only from
     * Gingerbread on and otherwise stays 0.
     */
    @SuppressLint( "NewApi" )
    public MySensor(int type, String name, String vendor, boolean loadFloats, Context context) {

        // Any Context that is not an AppData throws ClassCastException here, so callers pass the
        // application object.
        mApplication = ((AppData) context);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        List<Sensor> sensors = getSensorManager().getSensorList(type);
        // Several sensors may share a type, so the first entry matching both name and vendor is
        // taken and the loop stops there.
        for (Sensor s : sensors) {
            if (s.getName().equals(name)) {
                if( s.getVendor().equals(vendor)){
                    sensor = s;
                    break;
                }
            }
        }

        this.name = name;
        this.type = type;
        this.vendor = vendor;
        // Axis count and display name are derived from the type constant, not from the Sensor
        // object.
        this.numberOfAxis = StaticHelper.getNumberOfSensorAxisByType(type);
        this.typeName = StaticHelper.getTypeName(context.getResources(), type);

        this.maximumRange = sensor.getMaximumRange();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            this.minDelay = sensor.getMinDelay();
        this.power = sensor.getPower();
        this.resolution = sensor.getResolution();
        this.version = sensor.getVersion();

        // Runs last because the lookup uses the name, type and vendor set above.
        loadDbObject(loadFloats);
    }

    /**
     * Queries the stored sensor by name, type and vendor, expecting a single match. With a hit,
     * totals and the latest runs are restored. Without one, a fresh unsaved row carrying only the
     * key fields is prepared, and all totals keep their initial values until the first run.
     * Public, so callers can reload state after rows change.
     */
    public void loadDbObject(boolean loadFloats) {

        dbSensor = mApplication.getSensorDao().queryBuilder()
                .where(DbMySensorDao.Properties.Name.eq(name) ,
                        DbMySensorDao.Properties.Type.eq(type),
                        DbMySensorDao.Properties.Vendor.eq(vendor) )
                .unique();

        if( dbSensor != null){
            loadDataFromDb(loadFloats);
        }else{
            dbSensor = new DbMySensor();
            dbSensor.setType(getType());
            dbSensor.setName(getName());
            dbSensor.setVendor(getVendor());
        }

    }

    /**
     * Restores the totals from the sensor row, then loads the newest initialization and, for it,
     * the newest benchmark. With loadFloats, both event lists are fetched on two threads while
     * this thread blocks until both finish. Their X values are then added to differingValuesX.
     */
    private void loadDataFromDb(boolean loadFloats) {
        if( dbSensor != null){

            // If any getter here throws NullPointerException, the copy stops and the remaining
            // totals keep their current values instead of the load failing.
            try {
                minXTotal = dbSensor.getMinX();
                minYTotal = dbSensor.getMinY();
                minZTotal = dbSensor.getMinZ();
                maxXTotal = dbSensor.getMaxX();
                maxYTotal = dbSensor.getMaxY();
                maxZTotal = dbSensor.getMaxZ();
                minTimestepTotal = dbSensor.getMinTimestep();
                resolutionXTotal = dbSensor.getResolutionX();
                resolutionYTotal = dbSensor.getResolutionY();
                resolutionZTotal = dbSensor.getResolutionZ();
            }catch(NullPointerException e){
            }

            // Newest initialization of this sensor by date; descending order with limit 1 picks
            // the latest row.
            dbInit = mApplication.getInitDao().queryBuilder()
                    .where( DbInitDao.Properties.FkSensorId.eq(dbSensor.getId()))
                    .orderDesc(DbInitDao.Properties.Date)
                    .limit(1)
                    .unique();

            if( dbInit != null ){
                // Only benchmarks tied to that newest initialization are considered, so benchmarks
                // of older initializations are not loaded here.
                dbBenchmark = mApplication.getBenchmarkDao().queryBuilder()
                        .where(DbBenchmarkDao.Properties.FkInitId.eq(dbInit.getId()),
                                DbBenchmarkDao.Properties.FkSensorId.eq(dbSensor.getId()))
                        .orderDesc(DbBenchmarkDao.Properties.Date)
                        .limit(1)
                        .unique();

                if( loadFloats  ){
                    // Count 2 matches the two loader threads. Each counts down after its optional
                    // query, so a thread that finds no row still releases the wait.
                    mLatch = new CountDownLatch(2);

                    Thread t1 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // An id of zero or below is treated as not stored and skips the query.
                            if( dbInit != null ) {
                                if( dbInit.getId() > 0){
                                    eventsInit = mApplication.getEventInitDao().queryBuilder()
                                            .where(DbEventInitDao.Properties.FkInitId.eq(dbInit.getId()))
                                            .orderAsc(DbEventInitDao.Properties.Time).list();
                                }
                            }
                            mLatch.countDown();
                        }
                    });

                    t1.setName("Thread: Loading Initialization Events");
                    t1.start();

                    // Mirrors t1 for the newest benchmark's events, ordered by time.
                    Thread t2 = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if( dbBenchmark != null ) {
                                if( dbBenchmark.getId() > 0){
                                    eventsBenchmark = mApplication.getEventBenchmarkDao().queryBuilder()
                                            .where(DbEventBenchmarkDao.Properties.FkBenchmarkId.eq(dbBenchmark.getId()))
                                            .orderAsc(DbEventBenchmarkDao.Properties.Time).list();
                                }
                            }
                            mLatch.countDown();
                        }
                    });

                    t2.setName("Thread: Loading Benchmark Events");
                    t2.start();

                    // Each countDown happens-before the return of await, so the lists assigned on
                    // the loader threads are visible to the reads below.
                    try {
                        // wait until both loader threads are done
                        mLatch.await();

                        // The lists stay null when the matching row was missing or its id was not
                        // positive, hence the null checks.
                        if(eventsInit != null ) {
                            for (DbEventInit event : eventsInit) {
                                differingValuesX.add(event.getValueX());
                            }
                        }
                        if(eventsBenchmark != null ) {
                            for (DbEventBenchmark event : eventsBenchmark) {
                                differingValuesX.add(event.getValueX());
                            }
                        }

                    } catch (InterruptedException e) {
                        // On interruption the merge into differingValuesX is skipped, and the
                        // event lists may not be complete.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Records a reference run from the current samples. It recomputes the run statistics, stores
     * the sensor totals, then inserts a new DbInit with app version, battery state and timing
     * figures. Events are written, and the app flagged as initialized, only when samples exist. An
     * empty run still inserts a row with zeroed timestep figures. The new DbInit replaces the one
     * in dbInit, and later benchmark calls read its averages.
     */
    public void initialize(){

        // Runs before saveSensorToDb so the stored totals already include this run's samples.
        determineValues();

        // insertOrReplace returns the row id, which links the new initialization to the sensor.
        long idSensor = saveSensorToDb();

        dbInit = new DbInit();

        dbInit.setFkSensorId(idSensor);

        try {
            // Version name and code of this app are stamped on the row. An unknown package falls
            // back to "Unknown" and -1.
            PackageInfo pInfo = mApplication.getApplicationContext().getPackageManager().getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0);
            dbInit.setAppVersion( pInfo.versionName );
            dbInit.setAppVersionCode( pInfo.versionCode );
        } catch (PackageManager.NameNotFoundException e) {
            dbInit.setAppVersion( "Unknown" );
            dbInit.setAppVersionCode( -1 );
        }

        // check battery status once:
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
        // current sticky battery intent.
        Intent batteryStatus = mApplication.getApplicationContext().registerReceiver(null, ifilter);
        boolean isCharging = false;

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Full counts as charging, so a plugged-in device at 100% reports true.
        if( status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ) {
            isCharging = true;
        }
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Float division gives a percentage; for example, level 150 of scale 200 gives 75.
        int batteryPct =  Math.round(level / (float)scale * 100);

        dbInit.setBatteryCharge( batteryPct );
        dbInit.setBatteryCharging( isCharging );



        // Per-run extremes from determineValues, not the all-time totals.
        dbInit.setMinX( minX );
        dbInit.setMinY( minY );
        dbInit.setMinZ( minZ );
        dbInit.setMaxX( maxX );
        dbInit.setMaxY( maxY );
        dbInit.setMaxZ( maxZ );

        dbInit.setResolutionX( resX );
        dbInit.setResolutionY( resY );
        dbInit.setResolutionZ( resZ );

        dbInit.setMinTimestep( minTime );

        dbInit.setDate( new Date() );
        // The sample count is the timestamp list size; the value lists are read at the same
        // indices.
        dbInit.setNumberEvents(eventTimeInNanos.size());
        dbInit.setUploaded( false );

        if( eventTimeInNanos.size() > 0) {
            // StaticHelper returns the mean timestep at index 0 and its standard deviation at
            // index 1.
            double[] resultsTimesteps = StaticHelper.calculateMeanAndStandardDeviationTimesteps(eventTimeInNanos);
            double averageTimestep = resultsTimesteps[0];
            double deviationTimestep = resultsTimesteps[1];

            // Timing points are stored on the initialization so that calcPointsTimeDeviation can
            // later average them with a benchmark's own.
            long pointsTimestepDev = StaticHelper.calcDeviationTimePoints(deviationTimestep);

            dbInit.setAverageTimestep(averageTimestep);
            dbInit.setDeviationTimestep(deviationTimestep);
            dbInit.setPointsDeviationTimestep(pointsTimestepDev);

            // Inserted before the events because each event carries this row's id as its foreign
            // key.
            long idDbInit = mApplication.getInitDao().insert( dbInit );
            saveInitEventsToDb( idDbInit );

            // The flag is set once, and only after a positive row id came back.
            if( !mApplication.isSensorInitialized() && idDbInit > 0 ){
                mApplication.setAsInitialized( true ); // One Time only
            }

        }else{
            // With no samples there are no timesteps to average, so zeros are stored and no events
            // are written.
            dbInit.setAverageTimestep(0.0);
            dbInit.setDeviationTimestep(0.0);
            dbInit.setPointsDeviationTimestep(0L);

            mApplication.getInitDao().insert(dbInit);

        }
    }

    /**
     * Builds one DbEventInit per timestamp, pairing it with the X, Y and Z value at the same
     * index, and stores them in a single insertInTx call. An empty batch skips the insert.
     */
    private void saveInitEventsToDb( long initId ) {

        DbEventInit dbEvent;

        // Presized to the event count, since exactly one entry per timestamp is added.
        ArrayList<DbEventInit> events = new ArrayList<>(eventTimeInNanos.size());

        for( int i = 0; i < eventTimeInNanos.size(); i++){
            dbEvent = new DbEventInit();
            dbEvent.setFkInitId( initId );
            dbEvent.setTime( eventTimeInNanos.get(i));
            dbEvent.setValueX( valuesX.get(i));
            dbEvent.setValueY( valuesY.get(i));
            dbEvent.setValueZ( valuesZ.get(i));
            events.add( dbEvent );
        }

        if( !events.isEmpty() ) {
            mApplication.getEventInitDao().insertInTx(events);
        }

    }

    /**
     * Replaces differingValuesX with the distinct X values of the events stored for dbInit, so a
     * benchmark starts from the reference run's values. With no dbInit the set stays empty and
     * only a debug line is logged.
     */
    private void initDifferingValues(){
        differingValuesX = new HashSet< Float > ();

        // This local list shadows the eventsInit field, which is left unchanged.
        List<DbEventInit> eventsInit;
        if( dbInit != null){

            eventsInit = mApplication.getEventInitDao().queryBuilder()
                    .where(DbEventInitDao.Properties.FkInitId.eq(dbInit.getId()))
                    .orderAsc(DbEventInitDao.Properties.Time).list();

            if( eventsInit != null){
                for (DbEventInit event : eventsInit) {
                    differingValuesX.add(event.getValueX());
                }
            }

        }else{
            Log.d("MySensor.java", "dbInit == null" );
        }
    }

    /**
     * Scores the current samples against the stored initialization and stores a DbBenchmark with
     * its events; nothing happens without samples. First differingValuesX is rebuilt, then
     * determineValues adds this run's values and refreshes the statistics that StaticHelper's mean
     * and deviation map and the point helpers use. dbInit must already be set, since its id,
     * average timestep and time-deviation points are read.
     */
    public void benchmark() {
        long pointsDeviation = 0, pointsDeviationTime = 0, pointsResolution = 0, total;
        int pointsGravity = 0;

        if( eventTimeInNanos.size() > 0) {

            // Order matters: initDifferingValues clears the set, so determineValues runs after it
            // to add the current X values.
            initDifferingValues();
            determineValues();
            // Map of per-axis means and deviations plus the timestep mean and deviation, keyed by
            // the MyConstants keys read below.
            HashMap<String, Double> result = StaticHelper.calculateDeviationAndMeanXYZTime(this);

            pointsDeviation = calcPointsDeviation(result);
            pointsDeviationTime = calcPointsTimeDeviation(result);
            // Scored from the all-time smallest steps, not from the per-run resX, resY and resZ.
            pointsResolution = StaticHelper.calcResolutionPoints(this.resolutionXTotal, this.resolutionYTotal, this.resolutionZTotal, this.numberOfAxis);

            // Proximity and light sensors use the formula in the else branch. Every other type
            // sums value deviation, resolution, sample count, timing and gravity points.
            if (this.type != Sensor.TYPE_PROXIMITY && this.type != Sensor.TYPE_LIGHT) {
                double accelerationOfGravity = MyConstants.GRAVITY_EARTH; // g

                // Accelerometer and gravity readings are compared with g through the mean of the Z
                // axis.
                if (this.type == Sensor.TYPE_ACCELEROMETER || this.type == Sensor.TYPE_GRAVITY) {
                    double average = result.get(MyConstants.KEY_MEAN_Z);
                    double percentage = MyConstants.GRAVITY_OFFSET;

                    // The ratio is at most 1 on either side of g: a mean of half g and a mean of
                    // twice g both add 0.5 to the offset.
                    if (average <= accelerationOfGravity)
                        percentage += average / accelerationOfGravity;
                    else
                        percentage += accelerationOfGravity / average;

                    pointsGravity = MyConstants.GRAVITY_POINTS;
                    // Scaling applies only for a percentage strictly between 0 and 1; at 1 or
                    // above the full points remain. The int compound assignment truncates the
                    // product.
                    if (percentage != 0 && percentage < 1) {
                        pointsGravity *= percentage;
                    }

                    // Clamped so log10 below gets at least 1, which maps to 0 points.
                    if (pointsGravity < 1) {
                        pointsGravity = 1;
                    }

                    // Logarithmic compression: 100 becomes 2000 and 1000 becomes 3000.
                    pointsGravity = (int) (Math.log10(pointsGravity) * 1000);

                }

                // The sample count adds one point per sample. pointsGravity is still 0 for types
                // other than accelerometer and gravity.
                total = pointsDeviation + pointsResolution + eventTimeInNanos.size() + pointsDeviationTime + pointsGravity;
            } else {
                // For these two types, value deviation is stored as 0, and the number of distinct
                // X values takes the place of the sample count in the total.
                pointsDeviation = 0;
                total = differingValuesX.size() + pointsResolution + pointsDeviationTime;
            }

            // Save data to DB
            long idSensor = saveSensorToDb();

            dbBenchmark = new DbBenchmark();

            try {
                PackageInfo pInfo = mApplication.getApplicationContext().getPackageManager().getPackageInfo(mApplication.getApplicationContext().getPackageName(), 0);
                dbBenchmark.setAppVersion( pInfo.versionName );
                dbBenchmark.setAppVersionCode( pInfo.versionCode );
            } catch (PackageManager.NameNotFoundException e) {
                dbBenchmark.setAppVersion( "Unknown" );
                dbBenchmark.setAppVersionCode( -1 );
            }

            // check battery status once:
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Same one-off snapshot of the sticky battery intent as in initialize.
            Intent batteryStatus = mApplication.getApplicationContext().registerReceiver(null, ifilter);
            boolean isCharging = false;

            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            if( status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL ) {
                isCharging = true;
            }
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int batteryPct =  Math.round(level / (float)scale * 100);

            dbBenchmark.setBatteryCharge( batteryPct );
            dbBenchmark.setBatteryCharging( isCharging );

            dbBenchmark.setFkSensorId( idSensor );
            // Links to the initialization this run was scored against; dbInit must be non-null
            // here.
            dbBenchmark.setFkInitId( dbInit.getId() );
            dbBenchmark.setDate(new Date());

            dbBenchmark.setNumberEvents(eventTimeInNanos.size());

            dbBenchmark.setMinX( minX );
            dbBenchmark.setMinY( minY );
            dbBenchmark.setMinZ( minZ );
            dbBenchmark.setMaxX( maxX );
            dbBenchmark.setMaxY( maxY );
            dbBenchmark.setMaxZ( maxZ );

            dbBenchmark.setResolutionX( resX );
            dbBenchmark.setResolutionY( resY );
            dbBenchmark.setResolutionZ( resZ );

            dbBenchmark.setMeanX( result.get(MyConstants.KEY_MEAN_X) );
            dbBenchmark.setMeanY( result.get(MyConstants.KEY_MEAN_Y) );
            dbBenchmark.setMeanZ( result.get(MyConstants.KEY_MEAN_Z) );

            dbBenchmark.setDeviationX( result.get(MyConstants.KEY_DEVIATION_X) );
            dbBenchmark.setDeviationY( result.get(MyConstants.KEY_DEVIATION_Y) );
            dbBenchmark.setDeviationZ( result.get(MyConstants.KEY_DEVIATION_Z) );

            dbBenchmark.setMinTimestep( minTime );
            dbBenchmark.setAverageTimestep( result.get(MyConstants.KEY_MEAN_TIME) );
            dbBenchmark.setDeviationTimestep( result.get(MyConstants.KEY_DEVIATION_TIME) );

            dbBenchmark.setPointsTotal( total );
            dbBenchmark.setPointsDeviationTimestep( pointsDeviationTime );
            dbBenchmark.setPointsDeviationValues( pointsDeviation );
            dbBenchmark.setPointsResolution( pointsResolution );
            dbBenchmark.setPointsGravity( pointsGravity );
            // The distinct X count is stored for every type, though only proximity and light add
            // it to the total.
            dbBenchmark.setPointsDifferingValues( differingValuesX.size() );
            // fakeCheck yields a value in [0, 1) from how far outliers lie from the mean.
            dbBenchmark.setFake(fakeCheck(result));
            dbBenchmark.setUploaded(false);

            // Inserted first so its id can be stamped on each event below.
            long idDbBench = mApplication.getBenchmarkDao().insert( dbBenchmark );

            DbEventBenchmark dbEvent;
            ArrayList<DbEventBenchmark> events = new ArrayList<>(eventTimeInNanos.size());
            // Same index pairing as saveInitEventsToDb, stored in one transaction.
            for( int i = 0; i < eventTimeInNanos.size(); i++){
                dbEvent = new DbEventBenchmark();
                dbEvent.setFkBenchmarkId( idDbBench );
                dbEvent.setTime( eventTimeInNanos.get(i));
                dbEvent.setValueX(valuesX.get(i));
                dbEvent.setValueY( valuesY.get(i));
                dbEvent.setValueZ( valuesZ.get(i));
                events.add( dbEvent );
            }

            if( !events.isEmpty() ) {
                mApplication.getEventBenchmarkDao().insertInTx(events);
            }
        }

    }

    /**
     * Rates how strongly samples stray from the mean. Each value more than two standard deviations
     * from its axis mean contributes 1 - 1/(distance × deviation) when that is positive. The
     * contributions are averaged per axis, and the largest axis average is returned. Every
     * contribution is below 1, so the result lies in [0, 1). Example: with deviation 0.5, a value
     * 4 away from the mean adds 1 - 1/2 = 0.5.
     */
    private double fakeCheck(HashMap<String, Double> result) {
        double deviationX = result.get(MyConstants.KEY_DEVIATION_X);
        double deviationY = result.get(MyConstants.KEY_DEVIATION_Y);
        double deviationZ = result.get(MyConstants.KEY_DEVIATION_Z);
        double meanX = result.get(MyConstants.KEY_MEAN_X);
        double meanY = result.get(MyConstants.KEY_MEAN_Y);
        double meanZ = result.get(MyConstants.KEY_MEAN_Z);
        double outlierValue, factor = 0;
        int divX = 0, divY = 0, divZ = 0;
        double []fakeArray = {0, 0, 0};

        for( int i = 0; i < valuesX.size(); i++ ){
            outlierValue = Math.abs(valuesX.get(i) - meanX); // Outlier Value
            // With deviation 0, any differing value exceeds 2 × 0, but 1/(x × 0) is infinite, so
            // the factor is negative infinity and nothing is added.
            if(outlierValue > (2.0 * deviationX)){

                // A product below 1 makes the factor negative and the sample is skipped. For
                // example, distance 1.2 with deviation 0.5 gives 1 - 1/0.6, about -0.67.
                factor = 1 - (1 / (outlierValue * deviationX));
                if( factor > 0){
                    fakeArray[0] += factor;
                    divX++;
                }
            }
            // Y and Z are checked only for sensors with that many axes; unused axes keep 0 in
            // fakeArray.
            if( numberOfAxis > 1){
                outlierValue = Math.abs(valuesY.get(i) - meanY); // Outlier Value
                if(outlierValue > (2.0 * deviationY)){
                    factor = 1 - (1 / (outlierValue * deviationY));
                    if( factor > 0){
                        fakeArray[1] += factor;
                        divY++;
                    }
                }
                if( numberOfAxis > 2){
                    outlierValue = Math.abs(valuesZ.get(i) - meanZ); // Outlier Value
                    if(outlierValue > (2.0 * deviationZ)){
                        factor = 1 - (1 / (outlierValue * deviationZ));
                        if( factor > 0){
                            fakeArray[2] += factor;
                            divZ++;
                        }
                    }
                }
            }
        }
        // A zero count becomes 1, so an axis without contributions divides 0 by 1 instead of by
        // zero.
        if( divX == 0) divX = 1;
        if( divY == 0) divY = 1;
        if( divZ == 0) divZ = 1;

        fakeArray[0] /= divX;
        fakeArray[1] /= divY;
        fakeArray[2] /= divZ;

        // The nested ternaries pick the largest of the three axis averages.
        return fakeArray[0] > fakeArray[1] ? (fakeArray[0] > fakeArray[2] ? fakeArray[0] : fakeArray[2]) : (fakeArray[1] > fakeArray[2] ? fakeArray[1] : fakeArray[2]);
    }

    /**
     * Copies the all-time totals onto the sensor row, stores it with insertOrReplace and returns
     * its row id. Both initialize and benchmark call this before writing rows that reference the
     * sensor.
     */
    private long saveSensorToDb() {

        dbSensor.setMinX( minXTotal );
        dbSensor.setMinY( minYTotal );
        dbSensor.setMinZ( minZTotal );
        dbSensor.setMaxX( maxXTotal );
        dbSensor.setMaxY( maxYTotal );
        dbSensor.setMaxZ( maxZTotal );

        dbSensor.setResolutionX( resolutionXTotal );
        dbSensor.setResolutionY( resolutionYTotal );
        dbSensor.setResolutionZ( resolutionZTotal );

        dbSensor.setMinTimestep( minTimestepTotal );

        return mApplication.getSensorDao().insertOrReplace(dbSensor);
    }

    /**
     * Hands the three per-axis value deviations to StaticHelper. The result becomes
     * pointsDeviation in the benchmark total.
     */
    private int calcPointsDeviation(HashMap<String,Double> result){
        return StaticHelper.calcDeviationPoints(result.get(MyConstants.KEY_DEVIATION_X),
                result.get(MyConstants.KEY_DEVIATION_Y),
                result.get(MyConstants.KEY_DEVIATION_Z));
    }

    /**
     * Averages this run's time-deviation points with those stored on the initialization. It scales
     * them down when this run's mean timestep is longer than the reference, then compresses
     * logarithmically. Example: 800 points, reference mean 10 ms and current mean 20 ms give a
     * ratio of 0.5, so 400 points, and log10(400) × 1000 truncates to 2602.
     */
    private long calcPointsTimeDeviation(HashMap<String, Double> result) {
        // Integer division of the sum; for example, (801 + 800) / 2 gives 800.
        long points = (StaticHelper.calcDeviationTimePoints(result.get(MyConstants.KEY_DEVIATION_TIME)) + dbInit.getPointsDeviationTimestep()) / 2;

        double percentage = dbInit.getAverageTimestep() / result.get(MyConstants.KEY_MEAN_TIME);
        // An equal or shorter current mean gives a ratio of 1 or more and leaves the points
        // unchanged. The long compound assignment truncates.
        if( percentage != 0 && percentage < 1  ) points *= percentage;

        // Clamped so log10 stays defined; 1 point maps to 0.
        if( points < 1 ) points = 1;

        return (long) (Math.log10(points) * 1000);
    }

    /**
     * Recomputes the per-run extremes, steps and smallest timestep over all samples. Along the way
     * it widens the all-time totals and adds each X value to differingValuesX. The run fields are
     * reset first, so a repeated call gives the same run values, while the totals carry over
     * between calls.
     */
    private void determineValues() {

        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        minZ = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        maxZ = Integer.MIN_VALUE;

        minTime = Long.MAX_VALUE;

        resX = Integer.MAX_VALUE;
        resY = Integer.MAX_VALUE;
        resZ = Integer.MAX_VALUE;

        // Steps and timestep gaps need a previous sample, so resolution starts at index 1.
        for( int i = 0; i < eventTimeInNanos.size(); i++){

            differingValuesX.add( valuesX.get(i) );
            determineMinimumAndMaximum( i );

            if( i > 0 ){
                determineResolution( i );
            }

        }
    }


    /**
     * Compares sample i with sample i - 1. A nonzero absolute change on each active axis lowers
     * the run and all-time step minimum, and a positive timestamp gap lowers both
     * smallest-timestep values. Example: X values 1.0, 1.5, 1.25 give steps 0.5 and 0.25, so resX
     * ends at 0.25. A repeated value gives step 0 and is ignored.
     */
    private void determineResolution(int i) {

        float val1 = valuesX.get(i - 1),
                val2 = valuesX.get(i),
                pitch = Math.abs(val1 - val2);

        // A NaN total makes every '<' comparison false, so it is first replaced by the current
        // step.
        if( Float.isNaN( resolutionXTotal ) ) resolutionXTotal = pitch;
        if( pitch > 0){
            if( pitch < resolutionXTotal ) resolutionXTotal = pitch;
            if( pitch < resX ) resX = pitch;
        }

        if( this.numberOfAxis > 1 ) {

            val1 = valuesY.get(i - 1);
            val2 = valuesY.get(i);
            pitch = Math.abs(val1 - val2);
            if( pitch > 0){
                if( pitch < resolutionYTotal ) resolutionYTotal = pitch;
                if( pitch < resY ) resY = pitch;

            }

            if( this.numberOfAxis > 2 ) {

                val1 = valuesZ.get(i - 1);
                val2 = valuesZ.get(i);
                pitch = Math.abs(val1 - val2);
                if( pitch > 0){
                    if( pitch < resolutionZTotal ) resolutionZTotal = pitch;
                    if( pitch < resZ ) resZ = pitch;

                }

            }
        }

        long time1 = eventTimeInNanos.get(i - 1),
                time2 = eventTimeInNanos.get(i),
                timestampDelta = time2 - time1;

        // Equal or decreasing timestamps are skipped, so only forward gaps count.
        if( timestampDelta > 0){
            if( timestampDelta < minTimestepTotal ){
                minTimestepTotal = timestampDelta;
            }
            if( timestampDelta < minTime ){
                minTime = timestampDelta;
            }
        }

    }

    /**
     * Updates the X, Y and Z extremes for sample i on all three axes, whatever numberOfAxis says,
     * so the Y and Z lists need entries at i. For the totals, a NaN on either bound resets both to
     * the current value; otherwise min and max widen. For the run, index 0 seeds min and max, and
     * later values lower min or raise max. Example: X values 3, 1, 5 give minX 1 and maxX 5.
     */
    private void determineMinimumAndMaximum(int i){

        // NaN compares false with everything, so without the else branch a NaN total could never
        // be replaced.
        if( !Float.isNaN(minXTotal) && !Float.isNaN(maxXTotal) ){
            if( valuesX.get(i) < minXTotal ){
                minXTotal = valuesX.get(i);
            }
            if( valuesX.get(i) > maxXTotal ){
                maxXTotal = valuesX.get(i);
            }
        }else{
            minXTotal = valuesX.get(i);
            maxXTotal = valuesX.get(i);
        }
        // After seeding at index 0, an else is enough: a value below min cannot also exceed max.
        if( i > 0 ){
            if( valuesX.get(i) < minX ){
                minX = valuesX.get(i);
            }else{
                if( valuesX.get(i) > maxX ){
                    maxX = valuesX.get(i);
                }
            }
        }else{
            minX = valuesX.get(i);
            maxX = valuesX.get(i);
        }

        if( !Float.isNaN(minYTotal) && !Float.isNaN(maxYTotal) ){
            if( valuesY.get(i) < minYTotal ){
                minYTotal = valuesY.get(i);
            }
            if( valuesY.get(i) > maxYTotal ){
                maxYTotal = valuesY.get(i);
            }
        }else{
            minYTotal = valuesY.get(i);
            maxYTotal = valuesY.get(i);
        }
        if( i > 0 ){
            if( valuesY.get(i) < minY ){
                minY = valuesY.get(i);
            }else{
                if( valuesY.get(i) > maxY ){
                    maxY = valuesY.get(i);
                }
            }
        }else{
            minY = valuesY.get(i);
            maxY = valuesY.get(i);
        }

        if( !Float.isNaN(minZTotal) && !Float.isNaN(maxZTotal) ){
            if( valuesZ.get(i) < minZTotal ){
                minZTotal = valuesZ.get(i);
            }
            if( valuesZ.get(i) > maxZTotal ){
                maxZTotal = valuesZ.get(i);
            }
        }else{
            minZTotal = valuesZ.get(i);
            maxZTotal = valuesZ.get(i);
        }
        if( i > 0 ){
            if( valuesZ.get(i) < minZ ){
                minZ = valuesZ.get(i);
            }else{
                if( valuesZ.get(i) > maxZ ){
                    maxZ = valuesZ.get(i);
                }
            }
        }else{
            minZ = valuesZ.get(i);
            maxZ = valuesZ.get(i);
        }

    }

    /**
     * Static description only: the identifying key, hardware properties, type name and axis count.
     * On JSONException the object built so far is returned.
     */
    public JSONObject asJsonMinimal() {

        JSONObject json = new JSONObject();
        try {
            // accumulate acts like put for a key not yet present, and each key appears once here.
            json.accumulate("type", this.type);
            json.accumulate("name", this.name);
            json.accumulate("vendor", this.vendor);

            json.accumulate("maximumRange", this.maximumRange);
            json.accumulate("minDelay", this.minDelay);
            json.accumulate("power", this.power);
            json.accumulate("resolution", this.resolution);
            json.accumulate("version", this.version);
            json.accumulate("typeName", this.typeName);
            json.accumulate("numberOfAxis", this.numberOfAxis);

        } catch (JSONException e) {
        }
        return json;

    }

    /**
     * All initializations of this sensor, newest first. Any exception, for example when dbSensor
     * is null, gives an empty list instead.
     */
    public List<DbInit> getInitializationList() {
        List<DbInit> results;

        try {
            results = mApplication.getInitDao().queryBuilder().where(DbInitDao.Properties.FkSensorId.eq(dbSensor.getId())).orderDesc(DbInitDao.Properties.Date).list();
        }catch(Exception e){
            results = new ArrayList<>();
        }

        return results;
    }

    /**
     * Benchmarks of this sensor scored against the given initialization, newest first. Any
     * failure, including a null init, gives an empty list.
     */
    public List<DbBenchmark> getBenchmarkList(DbInit init) {
        List<DbBenchmark> results;
        try {
            results = mApplication.getBenchmarkDao().queryBuilder()
                    .where(DbBenchmarkDao.Properties.FkInitId.eq(init.getId()),
                            DbBenchmarkDao.Properties.FkSensorId.eq(dbSensor.getId()))
                    .orderDesc(DbBenchmarkDao.Properties.Date).list();
        }catch(Exception e){
            results = new ArrayList<>();
        }

        return results;
    }

    /**
     * Builds a new SimpleDateFormat on each call, since instances are not thread-safe. The pattern
     * comes from MyConstants, and the default locale applies.
     */
    private String getDateString( Date date ) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(MyConstants.DATE_PATTERN_TEMPLATE);
        return sdf.format(date);
    }

    /**
     * Full export for this sensor. Static fields are always included. Only once the sensor row has
     * an id are the totals and every initialization, newest first, added. Each initialization
     * carries its events only while not uploaded, and lists only benchmarks not yet uploaded, each
     * with all its events. A JSONException ends building and returns what has been assembled so
     * far.
     */
    public JSONObject asJson() {

        JSONObject json = new JSONObject();
        try {
            json.accumulate("type", this.type);
            json.accumulate("name", this.name);
            json.accumulate("vendor", this.vendor);
            json.accumulate("maximumRange", this.maximumRange);
            json.accumulate("minDelay", this.minDelay);
            json.accumulate("power", this.power);
            json.accumulate("resolution", this.resolution);
            json.accumulate("version", this.version);
            json.accumulate("typeName", this.typeName);
            json.accumulate("numberOfAxis", this.numberOfAxis);

            // A sensor that was never saved has no id, and so no runs to export.
            if( dbSensor != null && dbSensor.getId() != null ) {
                json.accumulate("minXTotal", minXTotal);
                json.accumulate("minYTotal", minYTotal);
                json.accumulate("minZTotal", minZTotal);
                json.accumulate("maxXTotal", maxXTotal);
                json.accumulate("maxYTotal", maxYTotal);
                json.accumulate("maxZTotal", maxZTotal);
                json.accumulate("minTimestepTotal", minTimestepTotal);
                json.accumulate("resolutionXTotal", resolutionXTotal);
                json.accumulate("resolutionYTotal", resolutionYTotal);
                json.accumulate("resolutionZTotal", resolutionZTotal);

                List<DbInit> initList = mApplication.getInitDao().queryBuilder().where(DbInitDao.Properties.FkSensorId.eq(dbSensor.getId())).orderDesc(DbInitDao.Properties.Date).list();
                JSONArray jsonInitArray = new JSONArray();
                for( DbInit init : initList){

                    JSONObject jsonInit = new JSONObject();

                    // Each date is sent both formatted by the MyConstants pattern and as epoch
                    // milliseconds.
                    jsonInit.accumulate("date", getDateString( init.getDate() ));
                    jsonInit.accumulate("timestamp", init.getDate().getTime());

                    jsonInit.accumulate("batteryCharge", init.getBatteryCharge());
                    jsonInit.accumulate("batteryIsCharging", init.getBatteryCharging());

                    jsonInit.accumulate("appVersion", init.getAppVersion());
                    jsonInit.accumulate("appVersionCode", init.getAppVersionCode());

                    jsonInit.accumulate("numberEvents", init.getNumberEvents());

                    jsonInit.accumulate("minX", init.getMinX());
                    jsonInit.accumulate("minY", init.getMinY());
                    jsonInit.accumulate("minZ", init.getMinZ());
                    jsonInit.accumulate("maxX", init.getMaxX());
                    jsonInit.accumulate("maxY", init.getMaxY());
                    jsonInit.accumulate("maxZ", init.getMaxZ());

                    jsonInit.accumulate("uploaded", init.getUploaded());

                    jsonInit.accumulate("resolutionX", init.getResolutionX());
                    jsonInit.accumulate("resolutionY", init.getResolutionY());
                    jsonInit.accumulate("resolutionZ", init.getResolutionZ());

                    jsonInit.accumulate("minTimestep", init.getMinTimestep());
                    jsonInit.accumulate("averageTimestep", init.getAverageTimestep());
                    jsonInit.accumulate("deviationTimestep", init.getDeviationTimestep());
                    jsonInit.accumulate("pointsDeviationTimestep", init.getPointsDeviationTimestep());

                    JSONArray jsonInitEventsArray = new JSONArray();

                    // events only for initializations not uploaded yet
                    if( !init.getUploaded() ) {
                        // Uploaded initializations keep their summary in the export, but with an
                        // empty events array.
                        List<DbEventInit> eventsInit = mApplication.getEventInitDao().queryBuilder()
                                .where(DbEventInitDao.Properties.FkInitId.eq(init.getId()))
                                .orderAsc(DbEventInitDao.Properties.Time).list();
                        for( DbEventInit initEvent : eventsInit ) {

                            JSONObject jsonInitEvent = new JSONObject();
                            jsonInitEvent.accumulate("x", initEvent.getValueX());
                            jsonInitEvent.accumulate("y", initEvent.getValueY());
                            jsonInitEvent.accumulate("z", initEvent.getValueZ());

                            jsonInitEvent.accumulate("t", initEvent.getTime() );

                            jsonInitEventsArray.put( jsonInitEvent );
                        }
                    }
                    // The events key is always present, even when empty.
                    jsonInit.accumulate("events", jsonInitEventsArray);


                    // Queried per initialization and sensor, the same filter as getBenchmarkList.
                    List<DbBenchmark> benchmarkList = mApplication.getBenchmarkDao().queryBuilder()
                            .where(DbBenchmarkDao.Properties.FkInitId.eq(init.getId()),
                                    DbBenchmarkDao.Properties.FkSensorId.eq(dbSensor.getId()))
                            .orderDesc(DbBenchmarkDao.Properties.Date).list();

                    JSONArray jsonBenchmarkArray = new JSONArray();
                    for( DbBenchmark bench : benchmarkList ) {
                        // Uploaded benchmarks are left out entirely, unlike uploaded
                        // initializations.
                        if( !bench.getUploaded() ) {

                            JSONObject jsonBenchmark = new JSONObject();
                            jsonBenchmark.accumulate("uploaded", bench.getUploaded());
                            jsonBenchmark.accumulate("date", getDateString( bench.getDate() ));
                            jsonBenchmark.accumulate("timestamp", bench.getDate().getTime());

                            jsonBenchmark.accumulate("batteryCharge", bench.getBatteryCharge());
                            jsonBenchmark.accumulate("batteryIsCharging", bench.getBatteryCharging());

                            jsonBenchmark.accumulate("appVersion", bench.getAppVersion());
                            jsonBenchmark.accumulate("appVersionCode", bench.getAppVersionCode());

                            jsonBenchmark.accumulate("numberEvents", bench.getNumberEvents());

                            jsonBenchmark.accumulate("minX", bench.getMinX());
                            jsonBenchmark.accumulate("minY", bench.getMinY());
                            jsonBenchmark.accumulate("minZ", bench.getMinZ());
                            jsonBenchmark.accumulate("maxX", bench.getMaxX());
                            jsonBenchmark.accumulate("maxY", bench.getMaxY());
                            jsonBenchmark.accumulate("maxZ", bench.getMaxZ());

                            jsonBenchmark.accumulate("resolutionX", bench.getResolutionX());
                            jsonBenchmark.accumulate("resolutionY", bench.getResolutionY());
                            jsonBenchmark.accumulate("resolutionZ", bench.getResolutionZ());

                            jsonBenchmark.accumulate("meanX", bench.getMeanX());
                            jsonBenchmark.accumulate("meanY", bench.getMeanY());
                            jsonBenchmark.accumulate("meanZ", bench.getMeanZ());
                            jsonBenchmark.accumulate("deviationX", bench.getDeviationX());
                            jsonBenchmark.accumulate("deviationY", bench.getDeviationY());
                            jsonBenchmark.accumulate("deviationZ", bench.getDeviationZ());

                            jsonBenchmark.accumulate("minTimestep", bench.getMinTimestep());
                            jsonBenchmark.accumulate("averageTimestep", bench.getAverageTimestep());
                            jsonBenchmark.accumulate("deviationTimestep", bench.getDeviationTimestep());

                            jsonBenchmark.accumulate("pointsTotal", bench.getPointsTotal());
                            jsonBenchmark.accumulate("pointsDeviationTimestep", bench.getPointsDeviationTimestep());
                            jsonBenchmark.accumulate("pointsDeviationValues", bench.getPointsDeviationValues());
                            jsonBenchmark.accumulate("pointsResolution", bench.getPointsResolution());
                            jsonBenchmark.accumulate("pointsGravity", bench.getPointsGravity());
                            jsonBenchmark.accumulate("pointsDifferingValues", bench.getPointsDifferingValues());
                            jsonBenchmark.accumulate("fake", bench.getFake());

                            // One event query runs per exported benchmark, ordered by time.
                            List<DbEventBenchmark> eventsBenchmark = mApplication.getEventBenchmarkDao().queryBuilder()
                                    .where(DbEventBenchmarkDao.Properties.FkBenchmarkId.eq(bench.getId()))
                                    .orderAsc(DbEventBenchmarkDao.Properties.Time).list();

                            JSONArray jsonBenchmarkEventsArray = new JSONArray();
                            for( DbEventBenchmark benchEvent : eventsBenchmark) {
                                JSONObject jsonBenchmarkEvent = new JSONObject();
                                jsonBenchmarkEvent.accumulate("x", benchEvent.getValueX());
                                jsonBenchmarkEvent.accumulate("y", benchEvent.getValueY());
                                jsonBenchmarkEvent.accumulate("z", benchEvent.getValueZ());

                                jsonBenchmarkEvent.accumulate("t", benchEvent.getTime() );
                                jsonBenchmarkEventsArray.put( jsonBenchmarkEvent );
                            }

                            jsonBenchmark.accumulate("events", jsonBenchmarkEventsArray);
                            jsonBenchmarkArray.put( jsonBenchmark );
                        }
                    }

                    jsonInit.accumulate("benchmark", jsonBenchmarkArray);

                    jsonInitArray.put( jsonInit );
                }
                // Added only inside the stored-row branch, so an unsaved sensor's export has no
                // initialization key.
                json.accumulate("initialization", jsonInitArray);
            }

        } catch (JSONException e) {
        }
        return json;

    }

    /**
     * Export for one pairing. It has the same header and totals as asJson(), then a single
     * initialization whose events array is always empty. That initialization holds the given
     * benchmark only if the benchmark is not uploaded. Both arguments must be non-null, since
     * their dates and flags are read.
     */
    public JSONObject asJson( DbInit init, DbBenchmark bench ) {

        JSONObject json = new JSONObject();
        try {
            json.accumulate("type", this.type);
            json.accumulate("name", this.name);
            json.accumulate("vendor", this.vendor);
            json.accumulate("maximumRange", this.maximumRange);
            json.accumulate("minDelay", this.minDelay);
            json.accumulate("power", this.power);
            json.accumulate("resolution", this.resolution);
            json.accumulate("version", this.version);
            json.accumulate("typeName", this.typeName);
            json.accumulate("numberOfAxis", this.numberOfAxis);

            if( dbSensor != null && dbSensor.getId() != null ) {
                json.accumulate("minXTotal", minXTotal);
                json.accumulate("minYTotal", minYTotal);
                json.accumulate("minZTotal", minZTotal);
                json.accumulate("maxXTotal", maxXTotal);
                json.accumulate("maxYTotal", maxYTotal);
                json.accumulate("maxZTotal", maxZTotal);
                json.accumulate("minTimestepTotal", minTimestepTotal);
                json.accumulate("resolutionXTotal", resolutionXTotal);
                json.accumulate("resolutionYTotal", resolutionYTotal);
                json.accumulate("resolutionZTotal", resolutionZTotal);

                JSONArray jsonInitArray = new JSONArray();

                JSONObject jsonInit = new JSONObject();

                jsonInit.accumulate("date", getDateString( init.getDate() ));
                jsonInit.accumulate("timestamp", init.getDate().getTime());

                jsonInit.accumulate("batteryCharge", init.getBatteryCharge());
                jsonInit.accumulate("batteryIsCharging", init.getBatteryCharging());

                jsonInit.accumulate("appVersion", init.getAppVersion());
                jsonInit.accumulate("appVersionCode", init.getAppVersionCode());

                jsonInit.accumulate("numberEvents", init.getNumberEvents());

                jsonInit.accumulate("minX", init.getMinX());
                jsonInit.accumulate("minY", init.getMinY());
                jsonInit.accumulate("minZ", init.getMinZ());
                jsonInit.accumulate("maxX", init.getMaxX());
                jsonInit.accumulate("maxY", init.getMaxY());
                jsonInit.accumulate("maxZ", init.getMaxZ());

                jsonInit.accumulate("uploaded", init.getUploaded());

                jsonInit.accumulate("resolutionX", init.getResolutionX());
                jsonInit.accumulate("resolutionY", init.getResolutionY());
                jsonInit.accumulate("resolutionZ", init.getResolutionZ());

                jsonInit.accumulate("minTimestep", init.getMinTimestep());
                jsonInit.accumulate("averageTimestep", init.getAverageTimestep());
                jsonInit.accumulate("deviationTimestep", init.getDeviationTimestep());
                jsonInit.accumulate("pointsDeviationTimestep", init.getPointsDeviationTimestep());

                // Initialization events are not queried in this variant, so this array stays
                // empty.
                JSONArray jsonInitEventsArray = new JSONArray();

                jsonInit.accumulate("events", jsonInitEventsArray);

                JSONArray jsonBenchmarkArray = new JSONArray();

                // An uploaded benchmark leaves the benchmark array empty.
                if( !bench.getUploaded() ) {

                    JSONObject jsonBenchmark = new JSONObject();
                    jsonBenchmark.accumulate("uploaded", bench.getUploaded());
                    jsonBenchmark.accumulate("date", getDateString( bench.getDate() ));
                    jsonBenchmark.accumulate("timestamp", bench.getDate().getTime());

                    jsonBenchmark.accumulate("batteryCharge", bench.getBatteryCharge());
                    jsonBenchmark.accumulate("batteryIsCharging", bench.getBatteryCharging());

                    jsonBenchmark.accumulate("appVersion", bench.getAppVersion());
                    jsonBenchmark.accumulate("appVersionCode", bench.getAppVersionCode());

                    jsonBenchmark.accumulate("numberEvents", bench.getNumberEvents());

                    jsonBenchmark.accumulate("minX", bench.getMinX());
                    jsonBenchmark.accumulate("minY", bench.getMinY());
                    jsonBenchmark.accumulate("minZ", bench.getMinZ());
                    jsonBenchmark.accumulate("maxX", bench.getMaxX());
                    jsonBenchmark.accumulate("maxY", bench.getMaxY());
                    jsonBenchmark.accumulate("maxZ", bench.getMaxZ());

                    jsonBenchmark.accumulate("resolutionX", bench.getResolutionX());
                    jsonBenchmark.accumulate("resolutionY", bench.getResolutionY());
                    jsonBenchmark.accumulate("resolutionZ", bench.getResolutionZ());

                    jsonBenchmark.accumulate("meanX", bench.getMeanX());
                    jsonBenchmark.accumulate("meanY", bench.getMeanY());
                    jsonBenchmark.accumulate("meanZ", bench.getMeanZ());
                    jsonBenchmark.accumulate("deviationX", bench.getDeviationX());
                    jsonBenchmark.accumulate("deviationY", bench.getDeviationY());
                    jsonBenchmark.accumulate("deviationZ", bench.getDeviationZ());

                    jsonBenchmark.accumulate("minTimestep", bench.getMinTimestep());
                    jsonBenchmark.accumulate("averageTimestep", bench.getAverageTimestep());
                    jsonBenchmark.accumulate("deviationTimestep", bench.getDeviationTimestep());

                    jsonBenchmark.accumulate("pointsTotal", bench.getPointsTotal());
                    jsonBenchmark.accumulate("pointsDeviationTimestep", bench.getPointsDeviationTimestep());
                    jsonBenchmark.accumulate("pointsDeviationValues", bench.getPointsDeviationValues());
                    jsonBenchmark.accumulate("pointsResolution", bench.getPointsResolution());
                    jsonBenchmark.accumulate("pointsGravity", bench.getPointsGravity());
                    jsonBenchmark.accumulate("pointsDifferingValues", bench.getPointsDifferingValues());
                    jsonBenchmark.accumulate("fake", bench.getFake());

                    List<DbEventBenchmark> eventsBenchmark = mApplication.getEventBenchmarkDao().queryBuilder()
                            .where(DbEventBenchmarkDao.Properties.FkBenchmarkId.eq(bench.getId()))
                            .orderAsc(DbEventBenchmarkDao.Properties.Time).list();

                    JSONArray jsonBenchmarkEventsArray = new JSONArray();
                    for( DbEventBenchmark benchEvent : eventsBenchmark) {
                        JSONObject jsonBenchmarkEvent = new JSONObject();
                        jsonBenchmarkEvent.accumulate("x", benchEvent.getValueX());
                        jsonBenchmarkEvent.accumulate("y", benchEvent.getValueY());
                        jsonBenchmarkEvent.accumulate("z", benchEvent.getValueZ());

                        jsonBenchmarkEvent.accumulate("t", benchEvent.getTime() );
                        jsonBenchmarkEventsArray.put( jsonBenchmarkEvent );
                    }

                    jsonBenchmark.accumulate("events", jsonBenchmarkEventsArray);
                    jsonBenchmarkArray.put( jsonBenchmark );
                }


                jsonInit.accumulate("benchmark", jsonBenchmarkArray);

                jsonInitArray.put( jsonInit );

                json.accumulate("initialization", jsonInitArray);
            }

        } catch (JSONException e) {
        }
        return json;

    }

    /**
     * Export for one initialization. Totals are written without checking whether the sensor row is
     * stored. The initialization's events are included only while it is not uploaded, and the
     * benchmark array is always empty.
     */
    public JSONObject asJson( DbInit init ) {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("type", this.type);
            json.accumulate("name", this.name);
            json.accumulate("vendor", this.vendor);
            json.accumulate("maximumRange", this.maximumRange);
            json.accumulate("minDelay", this.minDelay);
            json.accumulate("power", this.power);
            json.accumulate("resolution", this.resolution);
            json.accumulate("version", this.version);
            json.accumulate("typeName", this.typeName);
            json.accumulate("numberOfAxis", this.numberOfAxis);

            // With no stored-row check, a sensor that has not yet run reports its initial totals
            // here.
            json.accumulate("minXTotal", minXTotal);
            json.accumulate("minYTotal", minYTotal);
            json.accumulate("minZTotal", minZTotal);
            json.accumulate("maxXTotal", maxXTotal);
            json.accumulate("maxYTotal", maxYTotal);
            json.accumulate("maxZTotal", maxZTotal);
            json.accumulate("minTimestepTotal", minTimestepTotal);
            json.accumulate("resolutionXTotal", resolutionXTotal);
            json.accumulate("resolutionYTotal", resolutionYTotal);
            json.accumulate("resolutionZTotal", resolutionZTotal);

            JSONArray jsonInitArray = new JSONArray();

            JSONObject jsonInit = new JSONObject();

            jsonInit.accumulate("date", getDateString( init.getDate() ));
            jsonInit.accumulate("timestamp", init.getDate().getTime());

            jsonInit.accumulate("batteryCharge", init.getBatteryCharge());
            jsonInit.accumulate("batteryIsCharging", init.getBatteryCharging());

            jsonInit.accumulate("appVersion", init.getAppVersion());
            jsonInit.accumulate("appVersionCode", init.getAppVersionCode());

            jsonInit.accumulate("numberEvents", init.getNumberEvents());

            jsonInit.accumulate("minX", init.getMinX());
            jsonInit.accumulate("minY", init.getMinY());
            jsonInit.accumulate("minZ", init.getMinZ());
            jsonInit.accumulate("maxX", init.getMaxX());
            jsonInit.accumulate("maxY", init.getMaxY());
            jsonInit.accumulate("maxZ", init.getMaxZ());

            jsonInit.accumulate("uploaded", init.getUploaded());

            jsonInit.accumulate("resolutionX", init.getResolutionX());
            jsonInit.accumulate("resolutionY", init.getResolutionY());
            jsonInit.accumulate("resolutionZ", init.getResolutionZ());

            jsonInit.accumulate("minTimestep", init.getMinTimestep());
            jsonInit.accumulate("averageTimestep", init.getAverageTimestep());
            jsonInit.accumulate("deviationTimestep", init.getDeviationTimestep());
            jsonInit.accumulate("pointsDeviationTimestep", init.getPointsDeviationTimestep());

            JSONArray jsonInitEventsArray = new JSONArray();

            // events only for initializations not uploaded yet
            if( !init.getUploaded() ) {
                List<DbEventInit> eventsInit = mApplication.getEventInitDao().queryBuilder()
                        .where(DbEventInitDao.Properties.FkInitId.eq(init.getId()))
                        .orderAsc(DbEventInitDao.Properties.Time).list();
                for( DbEventInit initEvent : eventsInit ) {

                    JSONObject jsonInitEvent = new JSONObject();
                    jsonInitEvent.accumulate("x", initEvent.getValueX());
                    jsonInitEvent.accumulate("y", initEvent.getValueY());
                    jsonInitEvent.accumulate("z", initEvent.getValueZ());

                    jsonInitEvent.accumulate("t", initEvent.getTime() );

                    jsonInitEventsArray.put( jsonInitEvent );
                }
            }

            jsonInit.accumulate("events", jsonInitEventsArray);

            JSONArray jsonBenchmarkArray = new JSONArray();
            // An empty benchmark array keeps the same structure as the other exports.
            jsonInit.accumulate("benchmark", jsonBenchmarkArray);

            jsonInitArray.put( jsonInit );

            json.accumulate("initialization", jsonInitArray);
        } catch (JSONException e) {
        }
        return json;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String commonName) {
        this.typeName = commonName;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    /**
     * The constructor also uses this to list sensors of the requested type.
     */
    public SensorManager getSensorManager() {
        return sensorManager;
    }

    public void setSensorManager(SensorManager sensorManager) {
        this.sensorManager = sensorManager;
    }

    /**
     * Returns the live list, not a copy; samples appended to it are what determineValues,
     * initialize and benchmark read.
     */
    public ArrayList<Float> getValuesX() {
        return valuesX;
    }

    /**
     * A replacement list must stay aligned by index with the timestamp list.
     */
    public void setValuesX(ArrayList<Float> valuesX) {
        this.valuesX = valuesX;
    }

    /**
     * Its size is the sample count for every loop and for the stored numberEvents.
     */
    public ArrayList<Long> getEventTimeInNanos() {
        return eventTimeInNanos;
    }

    public void setEventTimeInNanos(ArrayList<Long> eventTimeInNanos) {
        this.eventTimeInNanos = eventTimeInNanos;
    }

    public ArrayList<Float> getValuesY() {
        return valuesY;
    }

    public void setValuesY(ArrayList<Float> valuesY) {
        this.valuesY = valuesY;
    }

    public ArrayList<Float> getValuesZ() {
        return valuesZ;
    }

    public void setValuesZ(ArrayList<Float> valuesZ) {
        this.valuesZ = valuesZ;
    }

    public float getMaximumRange() {
        return maximumRange;
    }

    public void setMaximumRange(float maximumRange) {
        this.maximumRange = maximumRange;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public void setMinDelay(int minDelay) {
        this.minDelay = minDelay;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public float getResolution() {
        return resolution;
    }

    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getNumberOfAxis() {
        return numberOfAxis;
    }

    public void setNumberOfAxis(int numberOfAxis) {
        this.numberOfAxis = numberOfAxis;
    }

    public float getMinXTotal() {
        return minXTotal;
    }

    public void setMinXTotal(float minimumX) {
        this.minXTotal = minimumX;
    }

    public float getMinYTotal() {
        return minYTotal;
    }

    public void setMinYTotal(float minimumY) {
        this.minYTotal = minimumY;
    }

    public float getMinZTotal() {
        return minZTotal;
    }

    public void setMinZTotal(float minimumZ) {
        this.minZTotal = minimumZ;
    }

    public float getMaxXTotal() {
        return maxXTotal;
    }

    public void setMaxXTotal(float maximumX) {
        this.maxXTotal = maximumX;
    }

    public float getMaxYTotal() {
        return maxYTotal;
    }

    public void setMaxYTotal(float maximumY) {
        this.maxYTotal = maximumY;
    }

    public float getMaxZTotal() {
        return maxZTotal;
    }

    public void setMaxZTotal(float maximumZ) {
        this.maxZTotal = maximumZ;
    }

    /**
     * Same field as getDifferingValuesX.
     */
    public HashSet<Float> getDifferentValuesX() {
        return differingValuesX;
    }

    public void setDifferentValuesX(HashSet<Float> differentValuesX) {
        this.differingValuesX = differentValuesX;
    }

    public float getMinResolutionX() {
        return resolutionXTotal;
    }

    /**
     * Sets resolutionXTotal, the value getMinResolutionX returns and calcResolutionPoints scores.
     */
    public void setMinPitchX(float minPitchX) {
        this.resolutionXTotal = minPitchX;
    }

    public float getMinResolutionY() {
        return resolutionYTotal;
    }

    /**
     * Sets resolutionYTotal, read back by getMinResolutionY.
     */
    public void setMinPitchY(float minPitchY) {
        this.resolutionYTotal = minPitchY;
    }

    public float getMinResolutionZ() {
        return resolutionZTotal;
    }

    /**
     * Sets resolutionZTotal, read back by getMinResolutionZ.
     */
    public void setMinPitchZ(float minPitchZ) {
        this.resolutionZTotal = minPitchZ;
    }

    public long getMinTimestepTotal() {
        return minTimestepTotal;
    }

    public void setMinTimestepTotal(long minTimestepTotal) {
        this.minTimestepTotal = minTimestepTotal;
    }

    /**
     * Set by the constructor's loadDbObject, either loaded or freshly created.
     */
    public DbMySensor getDbSensor() { return dbSensor; }

    public void setDbSensor(DbMySensor dbSensor){ this.dbSensor = dbSensor; }

    /**
     * Null until a benchmark is loaded or run.
     */
    public DbBenchmark getDbBenchmark() { return dbBenchmark; }

    /**
     * Null until an initialization is loaded or recorded; benchmark needs it set.
     */
    public DbInit getDbInit() { return dbInit; }


    /**
     * Per-run values, meaningful after determineValues has run.
     */
    public float getMinX() {
        return minX;
    }

    public void setMinX(float minX) {
        this.minX = minX;
    }

    public float getMinY() {
        return minY;
    }

    public void setMinY(float minY) {
        this.minY = minY;
    }

    public float getMinZ() {
        return minZ;
    }

    public void setMinZ(float minZ) {
        this.minZ = minZ;
    }

    public float getMaxX() {
        return maxX;
    }

    public void setMaxX(float maxX) {
        this.maxX = maxX;
    }

    public float getMaxY() {
        return maxY;
    }

    public void setMaxY(float maxY) {
        this.maxY = maxY;
    }

    public float getMaxZ() {
        return maxZ;
    }

    public void setMaxZ(float maxZ) {
        this.maxZ = maxZ;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public float getResX() {
        return resX;
    }

    public void setResX(float resX) {
        this.resX = resX;
    }

    public float getResY() {
        return resY;
    }

    public void setResY(float resY) {
        this.resY = resY;
    }

    public float getResZ() {
        return resZ;
    }

    public void setResZ(float resZ) {
        this.resZ = resZ;
    }

    /**
     * Same set as getDifferentValuesX.
     */
    public HashSet<Float> getDifferingValuesX() {
        return differingValuesX;
    }

    /**
     * Null unless loadDataFromDb ran with loadFloats and found an initialization with a positive
     * id.
     */
    public List<DbEventInit> getEventsInit() {
        return eventsInit;
    }

    /**
     * Null unless loadDataFromDb ran with loadFloats and found a benchmark with a positive id.
     */
    public List<DbEventBenchmark> getEventsBenchmark() {
        return eventsBenchmark;
    }

}
