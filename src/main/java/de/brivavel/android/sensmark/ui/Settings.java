/*
 * Shows the preference screen defined in R.xml.settings and applies the screen orientation stored
 * in AppData when the screen is first created.
 */
package de.brivavel.android.sensmark.ui;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;

public class Settings extends PreferenceActivity implements OnSharedPreferenceChangeListener {
	private AppData mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
		// Only on first creation; when recreated from saved state, mApplication is never set, so
		// getmApplication returns null afterwards.
		if(savedInstanceState == null)
		{
			setmApplication((AppData) getApplicationContext());
			setRequestedOrientation(getmApplication().getCustomOrientation());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	public AppData getmApplication() {
		return mApplication;
	}

	public void setmApplication(AppData mApplication) {
		this.mApplication = mApplication;
	}
}
