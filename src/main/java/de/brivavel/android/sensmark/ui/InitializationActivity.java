/*
 * Runs the initialization step: on creation a non-cancelable dialog explains it, OK starts
 * GeneralInitializationTask with the application context and a progress dialog, and Cancel closes
 * the screen. Completion arrives as a broadcast with action BROADCAST_INITIALIZATION_RESULTS,
 * which mInitializationResultsReceiver catches only while the activity is between onResume and
 * onPause, then offers to start MotionBenchmarkActivity or close. Orientation follows the shared
 * AppData setting, and the menu opens help, settings and about.
 */
package de.brivavel.android.sensmark.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.android.actionbarcompat.ActionBarActivity;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.async.GeneralInitializationTask;
import de.brivavel.android.sensmark.helper.MyConstants;

public class InitializationActivity extends ActionBarActivity {

	/**
	 * Created in onCreate before the dialog is shown, so it already exists when OK hands it to the
	 * task.
	 */
	private ProgressDialog mProgress;
	private AppData mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_initialization);
		setmApplication((AppData) getApplicationContext());
		setTitle(R.string.initialization);

		// create progress dialog
		mProgress = new ProgressDialog(this);

		// create dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// setCancelable(false) keeps back presses and outside touches from dismissing it, so the
		// user must pick OK or Cancel.
		AlertDialog alert = builder
				.setTitle(getResources().getString(R.string.initialization))
				.setMessage(
						getResources().getString(R.string.alert_init_howto))
				.setCancelable(false)
				.setPositiveButton(
						getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// get initialized
								AsyncTask<Object, Object, Void> task = new GeneralInitializationTask(
										getApplicationContext(), mProgress);
								// An AsyncTask instance can run only once, so a new task is built
								// inside the handler on each OK press.
								task.execute();
							}
						})
				.setNegativeButton(
						getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).create();
		alert.show();
	}

	@Override
	protected void onResume() {
		// Registration is paired with the unregister in onPause; a results broadcast sent while
		// paused is not delivered to this receiver.
		super.onResume();
		// register receiver
		registerReceiver(mInitializationResultsReceiver, new IntentFilter(
				MyConstants.BROADCAST_INITIALIZATION_RESULTS));

		// orientation
		if (getRequestedOrientation() != getmApplication()
				.getCustomOrientation()) {
			setRequestedOrientation(getmApplication().getCustomOrientation());
		}
	}

	@Override
	protected void onPause() {
		// Must mirror the registration in onResume, since unregistering a receiver that is not
		// registered throws.
		super.onPause();
		// unregister receiver
		unregisterReceiver(mInitializationResultsReceiver);
	}

	/**
	 * Initialized with the instance, so it exists before the first onResume registers it.
	 */
	BroadcastReceiver mInitializationResultsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// create dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(
					InitializationActivity.this);
			// The activity, not the receiver's context argument, is used to build the dialog, and
			// it cannot be dismissed without a choice.
			AlertDialog alert = builder
					.setTitle(getResources().getString(R.string.initialization))
					.setMessage(
							getResources().getString(
									R.string.alert_init_finished))
					.setCancelable(false)
					.setNegativeButton(
							getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setPositiveButton(
							getResources().getString(R.string.run_benchmark),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Starts the benchmark with the current orientation as an
									// extra, then finish removes this screen so back does not
									// return to it.
									Intent intent3 = new Intent(
											InitializationActivity.this,
											MotionBenchmarkActivity.class);
									intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									intent3.putExtra(
											MyConstants.EXTRA_LAYOUT_ORIENTATION,
											getRequestedOrientation());
									startActivity(intent3);
									finish();
								}
							}).create();
			alert.show();
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for handled items; unknown ids defer to the superclass.
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		case R.id.menu_help:
			// help activity
			Intent intent = new Intent(this, HelpActivity.class);
			// REORDER_TO_FRONT reuses an existing help screen, and the current requested
			// orientation travels as an extra.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION,
					getRequestedOrientation());
			startActivity(intent);
			break;
		case R.id.menu_preferences:
			// start preferences activity
			Intent intent2 = new Intent(this, Settings.class);
			startActivity(intent2);
			break;
		case R.id.menu_about:
			// about activity
			Intent intent3 = new Intent(this, AboutActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent3.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION,
					getRequestedOrientation());
			startActivity(intent3);
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	/*
	 * Getter / Setter
	 */

	public AppData getmApplication() {
		return mApplication;
	}

	public void setmApplication(AppData mApplication) {
		this.mApplication = mApplication;
	}
}
