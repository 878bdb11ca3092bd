package de.brivavel.android.sensmark.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.actionbarcompat.ActionBarActivity;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.async.UploadService;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.ui.fragment.SensorListFragment;
import de.brivavel.android.sensmark.ui.fragment.SensorRealtimeFragment;
import de.brivavel.android.sensmark.ui.fragment.StaticTextFragment;

import java.util.List;

/**
 * Main activity entry point. Inflates the activity_main layout and starts the initial fragment
 * depending on the inflated layout.
 * @see SensorListFragment
 * @see StaticTextFragment
 */
public class Main extends ActionBarActivity {

	/** List of available sensors which will be passed from the SensorListFragment to the SensorRealtimeFragment */
	private List<Sensor> mSensorList;
	/**
	 * Set in onCreate from the application context, so it is null before onCreate and must not be
	 * read earlier.
	 */
	private AppData mApplication;
	/** Whether layout == layout-large-land */
	private static boolean sLayoutLargeLandscape = false;

	/**
	 * Inflates the main activity and created the complex layout. Depending on the screen size
	 * it starts the initial fragments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setmApplication((AppData) getApplicationContext());
		// However, if we're restoring from a previous state,
		// then we don't need to do anything and should return or else
		// we could end up with overlapping fragments.
		if (savedInstanceState != null) {
			// On a restore the fragment manager brings back the fragments itself. This return also
			// skips the orientation setup and the initialization prompt; the static layout flag,
			// lost with the process, is set from the inflated layout first.
			setLayoutLargeLandscape(findViewById(R.id.right_fragment_container) != null);
			return;
		}
		// Check to see if we have a frame in which to embed the fragments
		// If we have R.id.single_fragment_container, we're not using the layout-large-land resource file
		if (findViewById(R.id.single_fragment_container) != null) {
			// The flag is static and is read by onResume and by other classes through
			// isLayoutLargeLandscape, so it has to be set here, before the first onResume.
			setLayoutLargeLandscape(false);

			// Init screen orientation
			initOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			// Create an instance of SensorListFragment,
			SensorListFragment leftFragment = new SensorListFragment();

			// Add the fragment to the 'single_fragment_container' FrameLayout
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.single_fragment_container, leftFragment);
			transaction.commit();
		} 
		// if we have R.id.right_fragment_container, we're using the layout-large-land layout
		else if (findViewById(R.id.right_fragment_container) != null) {
			setLayoutLargeLandscape(true);

			// Init screen orientation
			initOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			// Create fragment and give it the welcome layout as argument
			StaticTextFragment rightFragment = new StaticTextFragment();
			Bundle args = new Bundle();
			// The key must match the one StaticTextFragment reads to pick the layout it inflates.
			args.putInt(MyConstants.ARGS_FRAGMENT_LAYOUT, R.layout.fragment_welcome);

			rightFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
			.add(R.id.right_fragment_container, rightFragment).commit();
		}

		// Request initialization if sensors are not initialized
		if ( ! mApplication.isSensorInitialized()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alert = builder.setTitle(getResources().getString(R.string.alert_on_app_start_title))
										.setMessage(getResources().getString(R.string.alert_on_app_start))
										.setCancelable(true)
										.setPositiveButton(getResources().getString(R.string.now), 
												new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int id) {
															Intent intent = new Intent(Main.this, InitializationActivity.class);
															// REORDER_TO_FRONT brings an existing
															// InitializationActivity to the front instead of
															// stacking a second one.
															intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
															// Passes this activity's current orientation on, so
															// the started activity can use the same one.
															intent.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION, getRequestedOrientation());
															startActivity(intent);
														}
													})
										.setNegativeButton(getResources().getString(R.string.later), 
												new DialogInterface.OnClickListener() 
													{
														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
														}
													})
										.create();

			alert.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reset the rate menu item
		getActionBarHelper().showActionBarItem(R.id.menu_rate, false);

		// In large landscape mode hide the orientation toggle and show the fullscreen toggle
		if (isLayoutLargeLandscape()) {
			getActionBarHelper().showActionBarItem(R.id.menu_orientation, false);
			getActionBarHelper().showActionBarItem(R.id.menu_fullscreen, true);
		} else {
			getActionBarHelper().showActionBarItem(R.id.menu_fullscreen, false);
		}

		// The registration here is paired with the unregister in onPause. Adding or removing one
		// side unbalances them, and unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		registerReceiver(mToggleSensorRateActionBarItem, new IntentFilter(MyConstants.BROADCAST_TOGGLE_ACTIONBAR_SENSOR_RATE));
		
		// The stored orientation is reapplied on every resume, so a toggle made in another
		// activity takes effect here as well.
		if (getRequestedOrientation() != getmApplication().getCustomOrientation()) {
			setRequestedOrientation(getmApplication().getCustomOrientation());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		unregisterReceiver(mToggleSensorRateActionBarItem);
	}

	/**
	 * This broadcast receiver shows or hides the sensor rate ActionBar menu item
	 * depending on the passed boolean extra.
	 */
	private BroadcastReceiver mToggleSensorRateActionBarItem = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// Without the extra, the item keeps its current visibility.
			if (intent.hasExtra(MyConstants.EXTRA_TOGGLE_ACTIONBAR_SENSOR_RATE)) {
				getActionBarHelper().showActionBarItem(R.id.menu_rate, intent.getExtras().getBoolean(MyConstants.EXTRA_TOGGLE_ACTIONBAR_SENSOR_RATE));
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home is the app icon
	 */

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// true marks the item as handled. Home is consumed without any action.
		boolean result = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			break;

		case R.id.menu_orientation:
			toggleOrientation();
			break;

		case R.id.menu_help:
			Intent intent = new Intent(this, HelpActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			break;

		case R.id.menu_preferences:
			startActivity(new Intent(this, Settings.class));
			break;

		case R.id.menu_about:
			Intent intent2 = new Intent(this, AboutActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent2);
			break;

		case R.id.menu_rate:
			openSensorRateDialog();
			break;

		case R.id.menu_fullscreen:
			toggleFullscreen();
			break;
			
		case R.id.menu_upload:
			Intent intent3 = new Intent(this, UploadService.class);
			intent3.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, true);
			startService(intent3);
			break;

		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * Sets on each call the new orientation in which this application should be started.
	 * If the last orientation was portrait, it's set to landscape and vice versa.
	 */
	private void toggleOrientation() {
		// The current configuration is checked, not the stored value. Any orientation other than
		// portrait, including undefined, switches to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getmApplication().setCustomOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			getmApplication().setCustomOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Initialize the screen orientation on the first application start as long as the
	 * orientation was never overwritten with a manual orientation toggle.
	 * @param orientation one of {@link ActivityInfo#SCREEN_ORIENTATION_PORTRAIT} or {@link ActivityInfo#SCREEN_ORIENTATION_LANDSCAPE}
	 */
	private void initOrientation(int orientation) {
		// Integer.MIN_VALUE means no orientation has been stored yet. Once a value is stored, here
		// or by toggleOrientation, later calls leave it unchanged.
		if (getmApplication().getCustomOrientation() == Integer.MIN_VALUE) {
			getmApplication().setCustomOrientation(orientation);
			setRequestedOrientation(orientation);
		}
	}
	
	/**
	 * Opens an {@link AlertDialog} with a single choice list
	 * which listens for changes on the {@link Sensor} listening rate.
	 */
	public void openSensorRateDialog() {
		final CharSequence[] items = getResources().getTextArray(R.array.sensor_rate_names);
    	// Preselect the current rate; no item is checked if it can't be determined
		int defaultValue = -1;
    	try {
    		// The list shows the rates in reverse order. With 4 items, rate 0 maps to index 3 and
    		// rate 3 to index 0. If the rate can't be read, -1 leaves no item checked.
    		defaultValue = (items.length - 1) - SensorRealtimeFragment.getsRate();
		} catch (Exception e) {
		}
			
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.select_rate));
		builder.setSingleChoiceItems(items, defaultValue, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	Intent intent = new Intent(MyConstants.BROADCAST_SENSOR_RATE);
		        // This is the same inversion as above, applied in reverse: with 4 items, a click
		        // on index 0 sends rate 3.
		        intent.putExtra(MyConstants.EXTRA_SENSOR_RATE, items.length - 1 - item);
		        sendBroadcast(intent);
		        dialog.dismiss();
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Toggles the list of available sensors between hiding and visible.
	 */
	private void toggleFullscreen() {
		View list = findViewById(R.id.sensor_list_fragment);
		// The view is missing in the single-container layout, so the toggle does nothing there.
		if (list != null) {
			if (list.getVisibility() == View.VISIBLE) {
				list.setVisibility(View.GONE);
				getActionBarHelper().setActionFullscreenItemIcon(true);
			} else {
				list.setVisibility(View.VISIBLE);
				getActionBarHelper().setActionFullscreenItemIcon(false);
			}

		}
	}

	public List<Sensor> getmSensorList() {
		return mSensorList;
	}

	public void setmSensorList(List<Sensor> mSensors) {
		this.mSensorList = mSensors;
	}

	public static boolean isLayoutLargeLandscape() {
		return sLayoutLargeLandscape;
	}

	public void setLayoutLargeLandscape(boolean layoutLargeLandscape) {
		sLayoutLargeLandscape = layoutLargeLandscape;
	}

	public AppData getmApplication() {
		return mApplication;
	}

	public void setmApplication(AppData mApplication) {
		this.mApplication = mApplication;
	}

}
