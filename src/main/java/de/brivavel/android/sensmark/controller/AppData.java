/*
 * Application object that opens the local database when the process starts, creates any missing
 * tables and keeps one DAO session plus one DAO per table, which the rest of the app reaches
 * through the getters. onCreate runs in a fixed order: crash reporting first, then the database,
 * then the two broadcast receivers, and only then two hidden UploadService runs. Upload results
 * and export states come back as broadcasts and are shown as toasts. A flag table records whether
 * sensors were initialized; isSensorInitialized reads it and setAsInitialized writes it.
 */
package de.brivavel.android.sensmark.controller;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.async.UploadService;
import de.brivavel.android.sensmark.db.DaoMaster;
import de.brivavel.android.sensmark.db.DaoSession;
import de.brivavel.android.sensmark.db.DbBenchmarkDao;
import de.brivavel.android.sensmark.db.DbComparableDeviceDao;
import de.brivavel.android.sensmark.db.DbEventBenchmarkDao;
import de.brivavel.android.sensmark.db.DbEventInitDao;
import de.brivavel.android.sensmark.db.DbInitDao;
import de.brivavel.android.sensmark.db.DbIsInitialized;
import de.brivavel.android.sensmark.db.DbIsInitializedDao;
import de.brivavel.android.sensmark.db.DbMySensorDao;
import de.brivavel.android.sensmark.db.DbUpdateComparableDeviceDao;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.List;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash reports are announced to the user with a toast, using the text resources named here.
 */
@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY",
mode = ReportingInteractionMode.TOAST,
resToastText = R.string.crash_toast_text,
resDialogText = R.string.crash_dialog_text,
resDialogIcon = android.R.drawable.ic_dialog_info,
resDialogTitle = R.string.crash_dialog_title,
resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
resDialogOkToast = R.string.crash_dialog_ok_toast,
resNotifTickerText = R.string.crash_notif_ticker_text,
resNotifTitle = R.string.crash_notif_title,
resNotifText = R.string.crash_notif_text,
resNotifIcon = android.R.drawable.stat_notify_error
)

public class AppData extends Application {

	/**
	 * Set once by initDaosAndTables during onCreate and null before that; every DAO field below is
	 * fetched from it.
	 */
	private DaoSession daoSession;

	private DbComparableDeviceDao comparableDeviceDao;
    private DbUpdateComparableDeviceDao updateComparableDeviceDao;
    private DbMySensorDao sensorDao;
	private DbIsInitializedDao isInitializedDao;
    private DbInitDao initDao;
    private DbEventInitDao eventInitDao;
    private DbBenchmarkDao benchmarkDao;
    private DbEventBenchmarkDao eventBenchmarkDao;

    private MySensor mSensor;

    /**
     * Earliest time, in epoch milliseconds, at which the next upload message may be shown; the
     * starting 0 lets the first one through.
     */
    private long uploadTimeInMillis = 0;

    /**
     * Shows the outcome of an upload. A JSON result shows its msg field and then silences this
     * receiver for two minutes. A message at t=1,000,000 moves the limit to 1,120,000, so a result
     * arriving at 1,060,000 is dropped without a toast. Error texts are dropped too, because the
     * time check runs before any parsing.
     */
    private BroadcastReceiver mOnUploadFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

            try
            {
                if (System.currentTimeMillis() > uploadTimeInMillis) {

                    // A plain-text result fails to parse here, and control passes to the catch
                    // block.
                    JSONObject jObj = new JSONObject(intent.getExtras().getString("result"));
                    Toast.makeText(AppData.this, jObj.getString("msg"), Toast.LENGTH_LONG).show();

                    uploadTimeInMillis = System.currentTimeMillis() + 120000; // 2 minutes
                }
            }
            catch (JSONException e) {

                // A plain result equal to the uploading text is a progress notice and is shown
                // unchanged; any other plain text counts as a failure and is shown after the
                // upload_failed prefix.
                if (intent.getExtras().getString("result").equals(getResources().getString(R.string.uploading))) {
                    Toast.makeText(AppData.this, intent.getExtras().getString("result"), Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(AppData.this, getResources().getString(R.string.upload_failed) + intent.getExtras().getString("result"), Toast.LENGTH_LONG).show();
            }
		}
	};


    /**
     * Reports whether an export succeeded; on success the root extra is appended to the success
     * text.
     */
    private BroadcastReceiver mExportStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getExtras().getBoolean (MyConstants.EXTRA_EXPORT_STATE))
            {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.export_success) + intent.getExtras().getString("root"), Toast.LENGTH_LONG).show();

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.export_success) + intent.getExtras().getString("root")
                        , Toast.LENGTH_SHORT).show();
            }
            else {

                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.export_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Stays Integer.MIN_VALUE until setCustomOrientation is called, so getCustomOrientation
     * returns that value when nothing was set.
     */
    private int customOrientation = Integer.MIN_VALUE;
	
	@Override
	public void onCreate() {

        super.onCreate();

        // Crash reporting is set up first, so that failures in the database setup below are
        // reported as well.
        ACRA.init(this);
		
        initDaosAndTables();

        // Both receivers are registered before the uploads are started, so they are in place
        // before any upload can report back.
        registerReceiver(mOnUploadFinished, new IntentFilter(UploadService.UPLOAD_RESPONSE));
        registerReceiver(mExportStateReceiver, new IntentFilter(MyConstants.BROADCAST_EXPORT_STATE));

        // start a hidden upload, once without and once with the collected data
        Intent uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, false);
        uploadIntent.putExtra(MyConstants.HIDDEN_UPLOAD, true);
        startService(uploadIntent);

        uploadIntent = new Intent(this, UploadService.class);
        uploadIntent.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, true);
        uploadIntent.putExtra(MyConstants.HIDDEN_UPLOAD, true);
        startService(uploadIntent);

	}

    /**
     * Opens the database and creates each table only if it is missing, which is what the true flag
     * means. It then builds the session and takes every DAO from it. setDaoSession has to run
     * before the DAO fields are filled, because those are read through the daoSession field.
     */
    private void initDaosAndTables() {

        // add all tables
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, MyConstants.DATABASE, null);
        SQLiteDatabase db = helper.getWritableDatabase();

        DbUpdateComparableDeviceDao.createTable(db, true);
        DbComparableDeviceDao.createTable(db, true);

        DbIsInitializedDao.createTable(db, true);

        DbBenchmarkDao.createTable(db, true);
        DbEventInitDao.createTable(db, true);
        DbInitDao.createTable(db, true);
        DbEventBenchmarkDao.createTable(db, true);
        DbMySensorDao.createTable(db, true);


        DaoMaster daoMaster = new DaoMaster(db);
        this.setDaoSession(daoMaster.newSession());

        comparableDeviceDao = daoSession.getDbComparableDeviceDao();
        updateComparableDeviceDao = daoSession.getDbUpdateComparableDeviceDao();
        sensorDao = daoSession.getDbMySensorDao();
        isInitializedDao = daoSession.getDbIsInitializedDao();
        initDao = daoSession.getDbInitDao();
        eventInitDao = daoSession.getDbEventInitDao();
        benchmarkDao = daoSession.getDbBenchmarkDao();
        eventBenchmarkDao = daoSession.getDbEventBenchmarkDao();

    }

    /*
     * SENSOR INITIALIZATION
     */
	
	public boolean isSensorInitialized() {
		
		// Returns true if any stored row is true. On an empty table it writes a false row through
		// setAsInitialized and returns false, so later calls find a row.
		boolean isInitialized = false;
		
		// Fetches the DAO from the session again when the field is null. daoSession must already
		// be set, or this call throws a NullPointerException.
		if (isInitializedDao == null) {
			isInitializedDao = daoSession.getDbIsInitializedDao();
		}
		
		List<DbIsInitialized> resList = isInitializedDao.queryBuilder().list();
	
		if (!resList.isEmpty()) {
		
			// initialized if any entry says so
			for (DbIsInitialized d : resList) {
				
				if (d.getIsInitialized()) {
					isInitialized = true;
				}
			}			
		} 
		else {
			setAsInitialized(isInitialized);
		}
		
		return isInitialized;
	}

	/**
	 * Updates the last row the query returns, or adds a new row when the table is empty. With
	 * three rows, only the third is overwritten; the first two keep their values, and
	 * isSensorInitialized still returns true if either of them is true.
	 */
	public void setAsInitialized(boolean isInit) {
			
		DbIsInitialized newEntry = new DbIsInitialized();
		
		// reuse the last stored entry, if there is one
		List<DbIsInitialized> l = isInitializedDao.queryBuilder().list();
		// After the loop newEntry holds the last element; when the list is empty, the freshly
		// created entity stays.
		for (DbIsInitialized i : l) {
			newEntry = i ;
		}
		
		newEntry.setIsInitialized(isInit);
		
		// A reused entry replaces its own row by key, while a fresh entity is written as a new
		// row.
		isInitializedDao.insertOrReplace(newEntry);		
	}
	
	/**
	 * Returns null until onCreate has run initDaosAndTables.
	 */
	public DaoSession getDaoSession() {
		return daoSession;
	}

	private void setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
	}
	
	public DbMySensorDao getSensorDao() {
		return sensorDao;
	}
	
	public int getCustomOrientation() {
		return customOrientation;
	}

	public void setCustomOrientation(int customOrientation) {
		this.customOrientation = customOrientation;
	}

	public MySensor getmSensor() {
		return mSensor;
	}

	public void setmSensor(MySensor mSensor) {
		this.mSensor = mSensor;
	}

    /**
     * The setters below replace the DAO that initDaosAndTables took from the session; every later
     * call to the matching getter returns the replacement.
     */
    public DbInitDao getInitDao() {
        return initDao;
    }

    public void setInitDao(DbInitDao initDao) {
        this.initDao = initDao;
    }

    public DbEventInitDao getEventInitDao() {
        return eventInitDao;
    }

    public void setEventInitDao(DbEventInitDao eventInitDao) {
        this.eventInitDao = eventInitDao;
    }

    public DbBenchmarkDao getBenchmarkDao() {
        return benchmarkDao;
    }

    public void setBenchmarkDao(DbBenchmarkDao benchmarkDao) {
        this.benchmarkDao = benchmarkDao;
    }

    public DbEventBenchmarkDao getEventBenchmarkDao() {
        return eventBenchmarkDao;
    }

    public void setEventBenchmarkDao(DbEventBenchmarkDao eventBenchmarkDao) {
        this.eventBenchmarkDao = eventBenchmarkDao;
    }

    public DbComparableDeviceDao getComparableDeviceDao() {
        return comparableDeviceDao;
    }

    public void setComparableDeviceDao(DbComparableDeviceDao comparableDeviceDao) {
        this.comparableDeviceDao = comparableDeviceDao;
    }

    public DbUpdateComparableDeviceDao getUpdateComparableDeviceDao() {
        return updateComparableDeviceDao;
    }

    public void setUpdateComparableDeviceDao(DbUpdateComparableDeviceDao updateComparableDeviceDao) {
        this.updateComparableDeviceDao = updateComparableDeviceDao;
    }
}
