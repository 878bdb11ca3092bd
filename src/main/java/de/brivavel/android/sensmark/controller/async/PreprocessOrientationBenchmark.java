package de.brivavel.android.sensmark.controller.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.PowerManager;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.helper.StaticHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task that samples every matching orientation sensor briefly and broadcasts whether
 * all of them passed. It is its own SensorEventListener, so each sample lands in mValuesX.
 */
public class PreprocessOrientationBenchmark extends AsyncTask<Object, Object, Boolean>
		implements SensorEventListener {

	private Context mContext;
	private ProgressDialog mProgress;
	private PowerManager.WakeLock mWakeLock;
	private ArrayList<Float> mValuesX;

	public PreprocessOrientationBenchmark(Context context,
			ProgressDialog progress) {
		mContext = context;
		mProgress = progress;
		// Force the screen and the CPU to stay on while running the benchmark.
		PowerManager pm = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps both the screen and the CPU on. It is acquired in onPreExecute and
		// released in onPostExecute, one pair per run.
		mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass()
				.toString());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mWakeLock.acquire();
		// Show progress dialog in the meantime
		mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgress.setMessage(mContext.getResources().getString(
				R.string.preprocessing));
		mProgress.setCancelable(false);
		mProgress.show();
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		// Check the given orientation sensor (name, vendor) or, without
		// parameters, all orientation sensors. Return true only if all of
		// them pass.
		if (params.length > 0) {
			// params[0] is matched against the sensor name and params[1] against the vendor, both
			// through String.valueOf.
			return checkOneOrientationSensor(params);
		} else {
			return checkAllOrientationSensor();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mProgress != null) {
			mProgress.dismiss();
		}
		mWakeLock.release();
		Intent i = new Intent(
				MyConstants.BROADCAST_PREPROCESS_ORIENTATION_SENSOR);
		// True only if every checked sensor passed. It is also true when no orientation sensor
		// exists or none matched.
		i.putExtra("result", result);
		if (mContext != null) {
			mContext.sendBroadcast(i);
		}
	}

	//
	// *****************************  PERFORM SENSOR CHECKS  *********************************
	//

	private boolean checkOneOrientationSensor(Object... params) {
		SensorManager mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> mSensorList = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		// Now go through all sensor and check their normality
		for (Sensor sensor : mSensorList) {
			if (sensor.getName().equals(String.valueOf(params[0]))) {
				if (sensor.getVendor().equals(String.valueOf(params[1]))) {
					// A fresh list for each sensor keeps the mean limited to this sensor's
					// samples. It must be set before registering, because onSensorChanged adds to
					// it.
					mValuesX = new ArrayList<Float>();
					mSensorManager.registerListener(this, sensor,
							SensorManager.SENSOR_DELAY_FASTEST);
					try {
						// Samples for 1.5 s at the fastest rate. An interrupt only ends the wait
						// early.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
					}
					// Unregister before reading the list, so no more events are added while the
					// mean is computed.
					mSensorManager.unregisterListener(this);
					// A sensor that delivered no events passes. Otherwise the mean of the first
					// values must lie within 50..310; a mean of 30 or 320 fails.
					double mean = StaticHelper.calculateMean(mValuesX);
					// Abort as soon as one check fails
					if (!mValuesX.isEmpty() && (mean < 50 || mean > 310)) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	private boolean checkAllOrientationSensor() {
		SensorManager mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> mSensorList = mSensorManager
				.getSensorList(Sensor.TYPE_ORIENTATION);
		// Now go through all sensor and check their normality
		for (Sensor sensor : mSensorList) {
			// A fresh list for each sensor, set before registering, so the mean covers only this
			// sensor.
			mValuesX = new ArrayList<Float>();
			mSensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			try {
				Thread.sleep(1500);
			} catch (InterruptedException e) {
			}
			mSensorManager.unregisterListener(this);
			double mean = StaticHelper.calculateMean(mValuesX);
			// Abort as soon as one check fails
			if (!mValuesX.isEmpty() && (mean < 50 || mean > 310)) {
				return false;
			}
		}
		return true;
	}

	//
	// ****************** SENSOR EVENT LISTENER INTERFACE METHODS ********************************
	//

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do not react to this event.
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the first value of each event is recorded.
		mValuesX.add(event.values[0]);
	}
}
