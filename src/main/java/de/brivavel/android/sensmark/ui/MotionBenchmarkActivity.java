/*
 * Runs the motion benchmark in stages, each driven by a dialog or a broadcast. onCreate first asks
 * for confirmation if the sensors are initialized, or otherwise offers to open the initialization
 * screen and leaves. Confirming calls preprocess(), whose task reports success or failure back
 * through mPreprocessReceiver. Success starts BenchmarkMotionSensorTask, and a failure offers to
 * run preprocess() again. When the motion result broadcast arrives, the upload service is started
 * and a result dialog lets the user finish or view the results in a browser. Both receivers exist
 * only between onResume and onPause, and the orientation stored in AppData is reapplied on each
 * resume.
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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.android.actionbarcompat.ActionBarActivity;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.async.BenchmarkMotionSensorTask;
import de.brivavel.android.sensmark.controller.async.PreprocessOrientationBenchmark;
import de.brivavel.android.sensmark.controller.async.UploadService;
import de.brivavel.android.sensmark.helper.MyConstants;

/**
 * Starts and runs the entire benchmark.
 */
public class MotionBenchmarkActivity extends ActionBarActivity {

	/**
	 * Page opened by the view-online button; the result receiver replaces it with a per-user path
	 * when a positive user id is stored.
	 */
	private String benchmarkUri = "http://benchmark.example/";
	/**
	 * Created once in onCreate and handed to each BenchmarkMotionSensorTask started by
	 * mPreprocessReceiver.
	 */
	private ProgressDialog mProgress;
	/**
	 * Replaced on every preprocess() call, so a retry after a failure gets a fresh dialog.
	 */
	private ProgressDialog mPreprocessProgress;
	/**
	 * Holds the most recent preprocessing-failure dialog; each failure broadcast overwrites it.
	 */
	private AlertDialog mPreprocessAlert;
	private AppData mAppData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The initialization layout is reused as this screen's content; everything else happens in
		// dialogs.
		setContentView(R.layout.activity_initialization);
		mAppData = (AppData) getApplicationContext();

		setTitle(R.string.motion_benchmark);

		// Must exist before any preprocessing result can arrive, because the receiver passes it to
		// the benchmark task.
		mProgress = new ProgressDialog(this);

		// Check if the sensors are initialized
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog alert;
		// Both branches build a non-cancelable dialog, so the user has to pick one of its buttons
		// to go on.
		if (mAppData.isSensorInitialized()) {
			// Give the user a warning befor the PreprocessOrientationBenchmark starts
			alert = builder.setTitle(getResources().getString(R.string.alert_benchmark_title))
										.setMessage(getResources().getString(R.string.alert_benchmark))
										.setCancelable(false)
										.setPositiveButton(getResources().getString(R.string.ok), 
												new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int id) {
															// One of only two places preprocessing starts; the
															// other is the retry button in mPreprocessReceiver.
															preprocess();
														}
													})
										.setNegativeButton(getResources().getString(R.string.cancel), 
												new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int id) {
															finish();
														}
													})
										.create();
		} else {
			alert = builder.setTitle(getResources().getString(R.string.alert_on_app_start_title))
					.setMessage(getResources().getString(R.string.alert_init_before_benchmark))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.now), 
							new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int id) {
										Intent intent = new Intent(MotionBenchmarkActivity.this, InitializationActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
										startActivity(intent);
										// the prompt is built in onCreate only: leave, so the benchmark is started anew after the initialization
										finish();
									}
								})
					.setNegativeButton(getResources().getString(R.string.later), 
							new DialogInterface.OnClickListener() 
								{
									public void onClick(DialogInterface dialog, int id) {
										// Declining leaves the activity at once, so no benchmark
										// runs without initialized sensors.
										dialog.cancel();
										finish();
									}
								})
					.create();
		}
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// A broadcast sent while the activity is paused finds no registered receiver here, so its
		// result is not handled.
		registerReceiver(mMotionBenchmarkResultReceiver, new IntentFilter(MyConstants.BROADCAST_BENCHMARK_MOTION_RESULT));
		registerReceiver(mPreprocessReceiver, new IntentFilter(MyConstants.BROADCAST_PREPROCESS_ORIENTATION_SENSOR));
		
		// Applies the orientation saved in AppData, so a toggle made on another screen takes
		// effect here too.
		if (getRequestedOrientation() != mAppData.getCustomOrientation()) {
			setRequestedOrientation(mAppData.getCustomOrientation());
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterReceiver(mMotionBenchmarkResultReceiver);
		unregisterReceiver(mPreprocessReceiver);
	}
	
	/**
	 * Starts the preprocessing task for the orientation benchmark.
	 */
	public void preprocess() {
		mPreprocessProgress = new ProgressDialog(this);
		// The outcome is not returned here; it arrives later as a broadcast handled by
		// mPreprocessReceiver.
		PreprocessOrientationBenchmark pBenchmark = new PreprocessOrientationBenchmark(this, mPreprocessProgress);
		pBenchmark.execute();
	}
	
	/**
	 * This result receiver waits with a Boolean value - if preprocessing for the
	 * orientation failed or not. On success the motion benchmark is started,
	 * otherwise a dialog offers to repeat the preprocessing.
	 */
	private BroadcastReceiver mPreprocessReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// An intent without a "result" extra is ignored, so neither the benchmark nor the
			// retry prompt appears.
			if (intent.hasExtra("result")) {
				if (intent.getExtras().getBoolean("result")) {
					
					// If preprocessing was successful, start the measurement
					AsyncTask<Object, Object, Void> myBenchmarkMotionSensorTask = new BenchmarkMotionSensorTask(getApplicationContext(), mProgress);
					myBenchmarkMotionSensorTask.execute();
					
				} else {
					// If it failed, show an alert dialog window
					AlertDialog.Builder builder = new AlertDialog.Builder(MotionBenchmarkActivity.this);
					
					// OK loops back to preprocess(), which builds a new progress dialog and task;
					// Cancel ends the activity.
					mPreprocessAlert = builder.setTitle(getResources().getString(R.string.preprocess_title))
							.setMessage(getResources().getString(R.string.preprocess_message))
							.setCancelable(false)
							.setPositiveButton(getResources().getString(R.string.ok), 
									new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int id) {
												preprocess();
											}
										})
							.setNegativeButton(getResources().getString(R.string.cancel), 
									new DialogInterface.OnClickListener() 
										{
											public void onClick(DialogInterface dialog, int id) {
												finish();
											}
										})
							.create();
					mPreprocessAlert.show();
				}
			}

		}
	};
	
	/**
	 * This result receiver is called when the motion benchmark has finished.
	 * It starts the upload of the collected data and shows the result dialog.
	 * 
	 * @see #preprocess()
	 */
	BroadcastReceiver mMotionBenchmarkResultReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			// The upload is requested before the dialog is shown, so it runs whichever button is
			// pressed.
			Intent i = new Intent(MotionBenchmarkActivity.this, UploadService.class);
			i.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, true);
			startService(i);

			String message = getResources().getString(R.string.alert_motion_benchmark_finished); 
			SharedPreferences preferences = getSharedPreferences(MyConstants.PREFERENCES, MODE_PRIVATE);
			// A missing id reads as -1, and only ids above zero count. For example, a stored 42
			// appends the extra text and 42 to the message and makes the URI path end in sm/42; 0
			// or a missing id keeps the default message and URI.
			if (preferences.getInt(MyConstants.PREF_USER, -1) > 0) {
				message += " " + getResources().getString(R.string.alert_motion_benchmark_finished_add) + preferences.getInt(MyConstants.PREF_USER, -1); 
				benchmarkUri = "http://benchmark.example/sm/" + preferences.getInt(MyConstants.PREF_USER, -1);
			}
			
			AlertDialog.Builder builder = new AlertDialog.Builder(MotionBenchmarkActivity.this);
			AlertDialog alert = builder.setTitle(getResources().getString(R.string.motion_benchmark))
										.setMessage(message)
										.setCancelable(false)
										.setNegativeButton(getResources().getString(R.string.view_online), 
												new DialogInterface.OnClickListener() 
													{
														@Override
														public void onClick(DialogInterface dialog, int which) {
                                                        	// 1st parameter is the action
                                                        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, 
                                                        	// 2nd parameter is the scheme followed by the (default) URI
                                                        	Uri.parse(benchmarkUri));
                                                        	// Opens benchmarkUri as set above, then finishes
                                                        	// this activity.
                                                        	startActivity(browserIntent);
                                                        	finish();
														}
													})
										.setPositiveButton(getResources().getString(R.string.ok), 
												new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int id) {
															finish();
														}
													})
										.create();
			alert.show();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Stays true for every item handled here; only the default branch takes its value from the
		// superclass.
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				break;

			case R.id.menu_help:
				Intent intent = new Intent(this, HelpActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Passes the current requested orientation so the help screen can open in the same
				// orientation; the about entry below does the same.
				intent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getRequestedOrientation());
				startActivity(intent);
				break;
	
			case R.id.menu_preferences:
				startActivity(new Intent(this, Settings.class));
				break;
	
			case R.id.menu_about:
				Intent intent2 = new Intent(this, AboutActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent2.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getRequestedOrientation());
				startActivity(intent2);
				break;
	
			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}
