/*
 * Builds a help screen listing the device's sensors, sorted with SensorComparator and split into
 * two HTML bullet lists: sensors whose vendor equals MyConstants.GOOGLE_INC go to the virtual list
 * by name only, and all others go to the physical list with their type name. It also shows the
 * stored benchmark id and, when one exists, wires tap-to-open and long-press-to-share of the
 * per-device results address held in benchmarkUri. Orientation is read from and written to the
 * shared AppData object, and the options menu leads to settings and the about screen.
 */
package de.brivavel.android.sensmark.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import com.android.actionbarcompat.ActionBarActivity;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.SensorComparator;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HelpActivity extends ActionBarActivity implements OnClickListener,
		OnLongClickListener {

	private AppData mApplication;
	/**
	 * Ends up holding the sorted copy built in onCreate, not the list returned by the sensor
	 * manager.
	 */
	private List<Sensor> mSensorList;
	/**
	 * Empty until a positive stored id fills it; the listeners that read it are only attached in
	 * that case.
	 */
	private String benchmarkUri = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setTitle(getResources().getString(R.string.help));
		setmApplication((AppData) getApplicationContext());

		StringBuilder physicalList = new StringBuilder();
		StringBuilder virtualList = new StringBuilder();

		// sensor list
		SensorManager sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);

		setmSensorList(sensorManager.getSensorList(Sensor.TYPE_ALL));
		// The sensors are copied into an ArrayList this activity owns and sorted there, then that
		// copy replaces mSensorList.
		List<Sensor> templist = new ArrayList<Sensor>(getmSensorList().size());
		for (Sensor sensor : getmSensorList()) {
			templist.add(sensor);
		}
		Collections.sort(templist, new SensorComparator(getResources()));
		setmSensorList(templist);
		// breakline is false only for the very first sensor, so every later entry starts with <br>
		// whichever list it joins; for sorted [physA, virtB, physC] the virtual list becomes
		// "<br>• virtB" until the leading break is stripped below.
		boolean breakline = false;
		for (Sensor sensor : templist) {
			StringBuilder temp = new StringBuilder();
			if (breakline) {
				temp.append("<br>");
			} else {
				breakline = true;
			}
			// bullet
			temp.append("&#8226; ");
			// sensor name
			temp.append(sensor.getName());

			/*
			 * virtual or physical sensors
			 */
			if (sensor.getVendor().equals(MyConstants.GOOGLE_INC)) {
				// virtual rotation, gravity, ...
				virtualList.append(temp.toString());
			} else {
				// physical sensor
				temp.append(" (");
				// The type label comes from StaticHelper using this activity's resources; virtual
				// sensors get no label.
				temp.append(StaticHelper.getTypeName(getResources(),
						sensor.getType()));
				temp.append(")");
				physicalList.append(temp.toString());
			}
		}

		// Html.fromHtml turns the bullet entity and <br> tags into text; the ^ anchor removes only
		// a leading break, so an empty list stays empty.
		TextView tv = (TextView) findViewById(R.id.physical_sensors);
		tv.setText(Html.fromHtml(physicalList.toString().replaceAll("^<br>", "")));
		tv = (TextView) findViewById(R.id.virtual_sensors);
		tv.setText(Html.fromHtml(virtualList.toString().replaceAll("^<br>", "")));

		SharedPreferences preferences = getSharedPreferences(
				MyConstants.PREFERENCES, MODE_PRIVATE);
		String s = "?";
		// An absent key yields -1, and zero or negative values also keep "?", which marks the id
		// as unknown.
		if (preferences.getInt(MyConstants.PREF_USER, -1) > 0) {
			s = String.valueOf(preferences.getInt(MyConstants.PREF_USER, -1));
		}
		TextView device = (TextView) findViewById(R.id.sensmark_device_id);
		device.setText(getResources().getString(R.string.sensmark_info_device_id)
				+ " " + s);
		// Only with a known id are the two text views made clickable.
		if (!s.equals("?")) {
			TextView deviceUrl = (TextView) findViewById(R.id.sensmark_device_id_url);
			benchmarkUri = "http://benchmark-results.example/sm/" + s;
			deviceUrl.setText(getResources().getString(R.string.go_to) + " "
					+ benchmarkUri);
			deviceUrl.setOnClickListener(this);
			deviceUrl.setOnLongClickListener(this);
			device.setOnClickListener(this);
			device.setOnLongClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		// Reapplies the shared orientation on each resume; the comparison avoids requesting an
		// orientation that is already set.
		super.onResume();
		// orientation
		if (getRequestedOrientation() != getmApplication()
				.getCustomOrientation()) {
			setRequestedOrientation(getmApplication().getCustomOrientation());
		}
	}

	@Override
	public void onClick(View v) {
		// Opens benchmarkUri with any app that handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(benchmarkUri));
		startActivity(browserIntent);
	}

	@Override
	public boolean onLongClick(View v) {
		// share results
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// The share text is share_web_results formatted with benchmarkUri; returning true consumes
		// the long press so no click follows.
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(
				Intent.EXTRA_TEXT,
				String.format(
						getResources().getString(R.string.share_web_results),
						benchmarkUri));
		startActivity(Intent.createChooser(sharingIntent,
				getResources().getString(R.string.menu_share)));
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.help, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for items handled here; other ids take the superclass result.
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		// Any orientation other than portrait becomes portrait, and the choice is saved in AppData
		// for the other screens.
		case R.id.menu_orientation:
			// toggle between portrait and landscape
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getmApplication().setCustomOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				getmApplication().setCustomOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.menu_preferences:
			// open settings
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
			break;
		case R.id.menu_about:
			// about activity
			Intent intent2 = new Intent(this, AboutActivity.class);
			// Reuses an existing about screen if present and passes the current requested
			// orientation under EXTRA_LAYOUT_ORIENTATION.
			intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent2.putExtra(MyConstants.EXTRA_LAYOUT_ORIENTATION,
					getRequestedOrientation());
			startActivity(intent2);
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	/*
	 * Getter/Setter
	 */

	public AppData getmApplication() {
		return mApplication;
	}

	public void setmApplication(AppData mApplication) {
		this.mApplication = mApplication;
	}

	public List<Sensor> getmSensorList() {
		return mSensorList;
	}

	public void setmSensorList(List<Sensor> mSensorList) {
		this.mSensorList = mSensorList;
	}

}
