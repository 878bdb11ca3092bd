/*
 * Shows one sensor's benchmark result in a three-tab pager, either by running a fresh benchmark or
 * by displaying a stored result passed in the launching intent's extras. For a fresh run, onCreate
 * first shows an instruction dialog. Confirming goes straight to createContent, or for orientation
 * sensors through preprocess, whose outcome comes back as a broadcast that either builds the
 * content or offers a retry. createContent starts the benchmark task and keeps the pager hidden
 * until the result broadcast reveals it and triggers an upload. The options menu adds orientation
 * toggling, sharing, and export to a text file on a background thread, with the sensor and chosen
 * orientation read from the shared AppData.
 */
package de.brivavel.android.sensmark.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.actionbarcompat.ActionBarActivity;
import com.viewpagerindicator.TabPageIndicator;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.ResultPagerAdapter;
import de.brivavel.android.sensmark.controller.async.BenchmarkSensorTask;
import de.brivavel.android.sensmark.controller.async.PreprocessOrientationBenchmark;
import de.brivavel.android.sensmark.controller.async.UploadService;
import de.brivavel.android.sensmark.controller.async.UrlShortenerAsyncTask;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;
import de.brivavel.android.sensmark.model.GoogleUrlShortener;
import de.brivavel.android.sensmark.model.MySensor;
import de.brivavel.android.sensmark.ui.fragment.ResultChartFragment;
import de.brivavel.android.sensmark.ui.fragment.ResultFloatsFragment;
import de.brivavel.android.sensmark.ui.fragment.ResultValuesFragment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResultViewPager extends ActionBarActivity{
	private int										mSensorType;
	private String									mSensorName;
	private String									mSensorVendor;
	/**
	 * Total points taken from the intent; they only reach the fragments when an old result is
	 * shown.
	 */
	private long									mSensorPoints;
	private ViewPager       						mPager;
	private TabPageIndicator 						mTabIndicator;
	private ProgressDialog  						mProgress;
	private ProgressDialog 							mPreprocessProgress;
	private ResultPagerAdapter						mPagerAdapter;
	private AppData 								mApplication;
	/**
	 * Export directory, assigned on the export thread and read again in that thread's finally
	 * block.
	 */
	private File 									mRoot;
	private AlertDialog 							mAlert;
	private AlertDialog 							mPreprocessAlert;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.benchmark));
		setmApplication((AppData) getApplicationContext());
		// Extras are read without a check, and getExtras() returns null when the intent carries
		// none, so the launching intent must always supply them.
		mSensorType   = getIntent().getExtras().getInt(MyConstants.EXTRA_SENSOR_TYPE);
		mSensorName   = getIntent().getExtras().getString(MyConstants.EXTRA_SENSOR_NAME);
		mSensorVendor = getIntent().getExtras().getString(MyConstants.EXTRA_SENSOR_VENDOR);
		mSensorPoints = getIntent().getExtras().getLong(MyConstants.EXTRA_BENCHMARK_RESULT_TOTAL);

		/* display alert, to ensure the user knows what to do. */
		if(getIntent().getExtras().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK))
		{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			mAlert = builder
					.setTitle(getResources().getString(R.string.alert_benchmark_title))
					.setMessage(getBenchmarkInstructions())
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The check uses the application's current sensor rather than
							// mSensorType from the intent; orientation sensors go through
							// preprocessing before the benchmark content is built.
							if(getmApplication().getmSensor().getType() == Sensor.TYPE_ORIENTATION)
								preprocess();
							else
								createContent();
						}
					})
					.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.create();
			// The dialog is not cancelable and no content view exists yet, so the user must pick
			// OK or Cancel, and Cancel closes the activity.
			mAlert.show();
		}
		else
			createContent();
	}
	/**
	 * Fires when the benchmark task broadcasts its result; it reveals the pager and tabs that
	 * createContent hid, then uploads. mPager is only set in createContent, so this depends on
	 * that having run first.
	 */
	private BroadcastReceiver mResultReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			/* normal workflow */
			mPager.setVisibility(View.VISIBLE);
			mTabIndicator.setVisibility(View.VISIBLE);
			upload();
		}
	};
	private BroadcastReceiver mPreprocessReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent){
			// Broadcasts without a "result" extra are ignored; on failure, OK reruns preprocess
			// and Cancel closes the activity.
			if(intent.hasExtra("result"))
			{
				boolean success = intent.getExtras().getBoolean("result");
				if(success)
					createContent();
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ResultViewPager.this);
					mPreprocessAlert = builder
							.setTitle(getResources().getString(R.string.preprocess_title))
							.setMessage(getResources().getString(R.string.preprocess_message))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog, int which) {
									preprocess();
								}
							})
							.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							})
							.create();
					mPreprocessAlert.show();
				}
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Receivers are active only between onResume and onPause, so a broadcast sent while the
		// activity is paused is not seen here.
		registerReceiver(mResultReceiver, new IntentFilter(MyConstants.BROADCAST_BENCHMARK_RESULT));
		registerReceiver(mPreprocessReceiver, new IntentFilter(MyConstants.BROADCAST_PREPROCESS_ORIENTATION_SENSOR));

		// Reapplies the orientation stored in AppData, which the menu toggle in this or another
		// screen may have changed.
		if(getRequestedOrientation()!= getmApplication().getCustomOrientation())
			setRequestedOrientation(getmApplication().getCustomOrientation());
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(mPreprocessReceiver);
		unregisterReceiver(mResultReceiver);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both dialogs are dismissed on stop so they are not left attached to a window that is no
		// longer visible.
		if(mPreprocessAlert != null)
			mPreprocessAlert.dismiss();
		if(mAlert!= null)
			mAlert.dismiss();

	}

	public void preprocess()
	{
		mPreprocessProgress = new ProgressDialog(this);
		// The task is given the progress dialog to show; its result returns through
		// mPreprocessReceiver.
		PreprocessOrientationBenchmark pBenchmark = new PreprocessOrientationBenchmark(this,mPreprocessProgress);
		pBenchmark.execute(mApplication.getmSensor().getName(), mApplication.getmSensor().getVendor());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.result, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Home is consumed without any action and still returns true below.
		case android.R.id.home:
			break;
		case R.id.menu_orientation:
			// Only portrait switches to landscape; any other requested orientation, including
			// unspecified, switches to portrait. The choice is stored in AppData so onResume
			// reapplies it.
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getmApplication().setCustomOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getmApplication().setCustomOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.menu_help:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			// REORDER_TO_FRONT brings an existing help activity forward instead of stacking a new
			// one.
			helpIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			helpIntent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getRequestedOrientation());
			startActivity(helpIntent);
			break;
		case R.id.menu_preferences:
			Intent preferencesIntent = new Intent(this, Settings.class);
			startActivity(preferencesIntent);
			break;
		case R.id.menu_about:
			Intent aboutIntent = new Intent(this, AboutActivity.class);
			aboutIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			aboutIntent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getRequestedOrientation());
			startActivity(aboutIntent);
			break;
		case R.id.menu_upload:
			upload();
			break;
		case R.id.menu_share:
			share();
			break;
		case R.id.menu_save:
			exportDialog();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	private void upload()
	{
		// The upload uses the AppData sensor, not the intent fields; it runs automatically after a
		// fresh benchmark and on demand from the menu.
		Intent uploadService = new Intent(ResultViewPager.this, UploadService.class);
		uploadService.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, true);
		uploadService.putExtra(MyConstants.EXTRA_SENSOR_TYPE, mApplication.getmSensor().getType());
		uploadService.putExtra(MyConstants.EXTRA_SENSOR_NAME, mApplication.getmSensor().getName());
		uploadService.putExtra(MyConstants.EXTRA_SENSOR_VENDOR, mApplication.getmSensor().getVendor());
		startService(uploadService);
	}

	private void createContent(){
		// The layout is set only here, so mPager and mTabIndicator stay null until this runs.
		setContentView(R.layout.activity_result_viewpager);
		mPager = (ViewPager)findViewById(R.id.viewpager);
		mTabIndicator = (TabPageIndicator)findViewById(R.id.indicator_tab);
		mPagerAdapter = new ResultPagerAdapter(super.getSupportFragmentManager(), getPagerFragments(), this);
		mPager.setAdapter(mPagerAdapter);
		mTabIndicator.setViewPager(mPager);
		// During a fresh benchmark the pager stays hidden until mResultReceiver shows it.
		if(getIntent().getExtras().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK)){
			mPager.setVisibility(View.INVISIBLE);
			mTabIndicator.setVisibility(View.INVISIBLE);
		}
		// Index 1 is the chart fragment in the order built by getPagerFragments, so the pager
		// opens on the middle tab.
		mPager.setCurrentItem(1);
	}

	private List<Fragment> getPagerFragments() {
		// Building the list also starts the benchmark task for a fresh run, so each call launches
		// another run.
		List<Fragment> fragments = new Vector<Fragment>();
		Fragment fPoints = Fragment.instantiate(this, ResultChartFragment.class.getName());
		Fragment fValues = Fragment.instantiate(this, ResultValuesFragment.class.getName());
		Fragment fFloats = Fragment.instantiate(this, ResultFloatsFragment.class.getName());

		Bundle bundle = new Bundle();
		bundle.putBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK, getIntent().getExtras().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK));

		/* if we perform new benchmark */
		if(getIntent().getExtras().getBoolean(MyConstants.EXTRA_PERFORM_BENCHMARK))
		{
			// Fresh run: the task measures in the background and broadcasts its result; the
			// fragments receive only the flag, and the floats fragment gets no arguments at all.
			mProgress = new ProgressDialog(this);
			AsyncTask<Object, Object, Long> task = new BenchmarkSensorTask(getApplicationContext(), mProgress, mSensorType, mSensorName, mSensorVendor);
			task.execute();
		}
		/* if user viewed an old sensor result. */
		else
		{
			// Old result: the stored values are handed over so the fragments can display them
			// without measuring.
			bundle.putLong(MyConstants.EXTRA_BENCHMARK_RESULT_TOTAL, mSensorPoints);
			bundle.putInt(MyConstants.EXTRA_SENSOR_TYPE, mSensorType);
			bundle.putString(MyConstants.EXTRA_SENSOR_NAME, mSensorName);
			bundle.putString(MyConstants.EXTRA_SENSOR_VENDOR, mSensorVendor);
			fFloats.setArguments(bundle);
		}
		// The chart and values fragments share the same Bundle instance.
		fPoints.setArguments(bundle);
		fValues.setArguments(bundle);

		/* indexes of 'fragments' are
		 * 0 - ResultValuesFragment
		 * 1 - ResultChartFragment
		 * 2 - ResultFloatsFragment
		 */
		fragments.add(fValues);
		fragments.add(fPoints);
		fragments.add(fFloats);

		return fragments;
	}
	private void share() {
		// Item positions 0 and 1 map to shareShort and shareLong in the click handler.
		CharSequence[] items = { getResources().getString(R.string.share_short), getResources().getString(R.string.share_long) };
		new AlertDialog.Builder(this)
		.setTitle(R.string.share_options)
		.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int position) {
				switch(position){
				case 0:
					shareShort();
					break;
				case 1:
					shareLong();
					break;
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} 
		})
		.create()
		.show();
	}
	private void shareShort() {
		String url = "";

		SharedPreferences preferences = getSharedPreferences(MyConstants.PREFERENCES, MODE_PRIVATE);
		String id;
		// A stored user id counts only if it is positive; a missing preference defaults to -1,
		// which yields "?" and no link.
		if(preferences.getInt(MyConstants.PREF_USER, -1) > 0){
			id = String.valueOf(preferences.getInt(MyConstants.PREF_USER, -1));
		}
		else{
			id = "?";
		}
		if(!id.equals("?"))
		{
			// The user's result page link is built from the id and handed to the shortener task.
			String sensmarkUrl = "http://benchmark-site.example/sm/"+id;
			UrlShortenerAsyncTask shortener = new UrlShortenerAsyncTask();
			shortener.execute(new String[]{sensmarkUrl});
			try {
				// get() waits on the UI thread at most 3 s for the shortener task. If it is
				// interrupted, fails or takes longer, url stays "" and sharing still goes ahead.
				GoogleUrlShortener gooUrl = shortener.get(3, TimeUnit.SECONDS);
				// The scheme prefix is replaced by a space, so the short link is separated from
				// the message text by one space when appended.
				url = gooUrl.getShortUrl().replaceFirst("http://", " ");
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
		}

		// The stored benchmark is loaded lazily; if it is still null after loading, nothing is
		// shared.
		if(this.mApplication.getmSensor().getDbBenchmark() == null)
			this.mApplication.getmSensor().loadDbObject(false);
		if(mApplication.getmSensor().getDbBenchmark() != null)
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The format string receives the sensor type name, the upper-cased manufacturer, the
			// model and the total points, and the short link is appended after it.
			sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.share_text_short), StaticHelper.getTypeName(getResources(), mSensorType), Build.MANUFACTURER.toUpperCase(), Build.MODEL, mApplication.getmSensor().getDbBenchmark().getPointsTotal())+url);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.menu_share)));
		}
	}
	private void shareLong() {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/octet-stream");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(getResources().getString(R.string.share_email_subject), StaticHelper.getTypeName(getResources(), mSensorType)));
		// The body is the device header plus the current sensor's result including float values.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getSensorInfo(false, true));
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.menu_share)));
	}
	private void exportDialog()
	{
		CharSequence[] items = { getResources().getString(R.string.export_one_score), getResources().getString(R.string.export_all_scores) };
		new AlertDialog.Builder(this)
		.setTitle(R.string.export_options)
		.setItems(items, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int position) {
				switch(position){
				case 0:
					export(false);
					break;
				case 1:
					export(true);
					break;
				}
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			} 
		})
		.create()
		.show();
	}
	private void export(final boolean allSensors)
	{
		// Writing the file, and possibly formatting every sensor, runs off the UI thread; the
		// outcome is reported only through the export-state broadcast.
		Thread t = new Thread(new Runnable(){
			@Override
			public void run() {
				// The name is the app short name, " - ", then either brand and model or the sensor
				// name; re-exporting overwrites the same file because FileWriter truncates it.
				String fileName = getResources().getString(R.string.app_short_name) + " - ";
				if(allSensors){
					fileName += Build.BRAND.toUpperCase()+" "+Build.MODEL;
				}
				else
					fileName += mSensorName;
				// The target is a folder named after the app under "/data/" on external storage;
				// the mkdirs result is unchecked, so a failure surfaces later as an IOException.
				mRoot = new File(Environment.getExternalStorageDirectory()+"/data/", getResources().getString(R.string.app_short_name));
				if(!mRoot.exists()) mRoot.mkdirs();
				File result = new File(mRoot, fileName+".txt");
				boolean exportSuccess = false;
				try(FileWriter writer = new FileWriter(result)){
					writer.append(getSensorInfo(allSensors, true));
					writer.flush();
					exportSuccess = true;
				}catch(IOException e){
					exportSuccess = false;
					e.printStackTrace();
				}
				finally{
					// Sent from finally, so success and failure are both reported, along with the
					// directory path under "root".
					Intent exportState = new Intent(MyConstants.BROADCAST_EXPORT_STATE);
					exportState.putExtra(MyConstants.EXTRA_EXPORT_STATE, exportSuccess);
					exportState.putExtra("root", mRoot.toString());
					sendBroadcast(exportState);
				}
			}
		});
		t.setName("Thread: Export To File");
		t.start();
	}
	private String getSensorInfo(boolean allSensors, boolean outputFloats) {
		StringBuilder result = new StringBuilder();

		// outputFloats prepends a block of device build fields.
		if(outputFloats)
		{
			result.append("Brand: ")
			.append(Build.BRAND)
			.append("\nDevice: ")
			.append(Build.DEVICE)
			.append("\nManufacturer: ")
			.append(Build.MANUFACTURER)
			.append("\nModel: ")
			.append(Build.MODEL)
			.append("\nProduct: ")
			.append(Build.PRODUCT);
		}
		if(allSensors){
			// Every sensor on the device is wrapped in a new MySensor and appended, each preceded
			// by a separator line.
			List<Sensor> list = ((SensorManager)getSystemService(SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL);
			for(Sensor s: list){
				result.append("\n\n=========================\n\n");
				MySensor mySensor = new MySensor (s.getType(), s.getName(), s.getVendor(), true, getApplicationContext());
				result.append(StaticHelper.getResultString(mySensor, getResources(), true));
			}
		}
		else{
			// The separator is only needed to divide the result from the device header.
			if(outputFloats)
				result.append("\n\n=========================\n\n");
			// loadDbObject is called with true here, whereas shareShort calls it with false.
			mApplication.getmSensor().loadDbObject(true);
			result.append(StaticHelper.getResultString(mApplication.getmSensor(), getResources(), outputFloats));
		}
		return result.toString();
	}

	private CharSequence getBenchmarkInstructions() {
		String result ="";
		// Light and proximity sensors get their own instructions; every other type gets the
		// general text.
		switch(getIntent().getExtras().getInt(MyConstants.EXTRA_SENSOR_TYPE))
		{
		case Sensor.TYPE_LIGHT:
			result = getResources().getString(R.string.alert_benchmark_light);
			break;
		case Sensor.TYPE_PROXIMITY:
			result = getResources().getString(R.string.alert_benchmark_proximity);
			break;
		default:
			result = getResources().getString(R.string.alert_benchmark);
			break;
		}
		return result;
	}

	public AppData getmApplication() {
		return mApplication;
	}

	public void setmApplication(AppData mApplication) {
		this.mApplication = mApplication;
	}
}
