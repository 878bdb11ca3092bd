/*
 * Shows an about screen with a formatted fun-fact number, several logos that each open their own
 * web address, and the device's benchmark id read from private preferences. When a positive id is
 * stored, the id text and a link line both open the per-device results page on tap and offer a
 * plain-text share chooser on long press, both using benchmarkUri as built in onCreate.
 * Orientation follows the value held in the shared AppData application object; the options menu
 * toggles it and onResume reapplies it.
 */
package de.brivavel.android.sensmark.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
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
import de.brivavel.android.sensmark.helper.MyConstants;

public class AboutActivity extends ActionBarActivity implements
		OnClickListener, OnLongClickListener {

	/**
	 * Stays empty unless onCreate finds a stored id; the click and long-click listeners are only
	 * registered in that case, so they see a filled address.
	 */
	private String benchmarkUri = "";
	/**
	 * The application object cast from getApplicationContext; it carries the orientation choice
	 * that every screen here reads in onResume.
	 */
	private AppData mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(getResources().getString(R.string.about_sensmark));
		setmApplication((AppData) getApplicationContext());

		// Float.toString prints this small value in scientific notation ending in E-7, and the
		// replace rewrites that suffix as " * 10^(-7)" after the fun-fact text.
		TextView tv = (TextView) findViewById(R.id.gravity_death_star);
		tv.setText(getResources().getString(R.string.fun_fact)
				+ String.valueOf(3.5303614e-07F).replace("E-7",
						" * 10^(-7)"));

		// Each logo gets its own listener bound to a URL string resource through setClick.
		View clickView = findViewById(R.id.sensmark_logo);
		setClick(clickView, getResources().getString(R.string.url_sensmark));
		clickView = findViewById(R.id.rub_logo);
		setClick(clickView, getResources().getString(R.string.url_rub));
		clickView = findViewById(R.id.syssec_logo);
		setClick(clickView, getResources().getString(R.string.url_syssec));
		clickView = findViewById(R.id.mareas_logo);
		setClick(clickView, getResources().getString(R.string.url_mareas));
		SharedPreferences preferences = getSharedPreferences(
				MyConstants.PREFERENCES, MODE_PRIVATE);
		// "?" means no id: getInt yields -1 when the key is absent, and zero or negative values
		// are treated the same; a stored 42 gives "42" and an address ending in /sm/42.
		String s = "?";
		if (preferences.getInt(MyConstants.PREF_USER, -1) > 0) {
			s = String.valueOf(preferences.getInt(MyConstants.PREF_USER, -1));
		}
		TextView device = (TextView) findViewById(R.id.sensmark_device_id);
		device.setText(getResources().getString(R.string.sensmark_info_device_id)
				+ " " + s);
		// Without an id nothing is clickable and benchmarkUri keeps its empty value.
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
		// Runs on every resume so a toggle made on another screen takes effect here; the
		// comparison skips the call when the orientation already matches.
		super.onResume();
		// orientation
		if (getRequestedOrientation() != getmApplication()
				.getCustomOrientation()) {
			setRequestedOrientation(getmApplication().getCustomOrientation());
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the per-device results address in whatever app handles ACTION_VIEW for it.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(benchmarkUri));
		startActivity(browserIntent);
	}

	@Override
	public boolean onLongClick(View v) {
		// share results
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		// share_web_results is a format pattern that receives benchmarkUri; returning true
		// consumes the long press so onClick does not also fire.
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
		menuInflater.inflate(R.menu.about, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the items handled here; unknown ids fall through to the superclass
		// result.
		boolean b = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// return to main activity
			Intent intent = new Intent(this, Main.class);
			// CLEAR_TOP finishes the activities above an existing Main so it returns to the front
			// instead of being stacked again.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		// Any orientation other than portrait switches to portrait; the choice is stored in
		// AppData so the other screens adopt it on resume.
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
		case R.id.menu_help:
			// help activity
			Intent intentHelp = new Intent(this, HelpActivity.class);
			// REORDER_TO_FRONT reuses an existing help screen in the task rather than creating
			// another.
			intentHelp
					.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intentHelp);
			break;
		case R.id.menu_preferences:
			// open settings
			Intent intent2 = new Intent(this, Settings.class);
			startActivity(intent2);
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	/**
	 * The uri parameter is final so the anonymous listener can capture it; CATEGORY_BROWSABLE
	 * restricts handlers to ones that accept browser links.
	 */
	private void setClick(View view, final String uri) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(uri));
				startActivity(intent);
			}
		});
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
}
