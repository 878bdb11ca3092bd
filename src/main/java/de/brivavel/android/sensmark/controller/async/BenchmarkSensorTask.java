/*
 * Benchmarks the single sensor held by AppData. It records that sensor's events at the fastest
 * rate for about 10 seconds behind a progress dialog. It then runs benchmark on the sensor and
 * broadcasts the total points with the sensor's type, name and vendor. The AppData sensor is
 * shared state: the constructor replaces it, onSensorChanged appends to it, and doInBackground and
 * onPostExecute read it. A full wake lock covers the run and is released 10 seconds after the
 * broadcast, or at once on cancellation.
 */
package de.brivavel.android.sensmark.controller.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.os.Vibrator;

import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.Arrays;

public class BenchmarkSensorTask extends AsyncTask<Object, Object, Long> implements SensorEventListener {
    private ProgressDialog mProgress;
    private Resources mRes;
    private PowerManager.WakeLock mWakeLock;
    private boolean mVibrate = true;
    private boolean listening = true;
    private AppData mAppData;

    public BenchmarkSensorTask(Context appContext, ProgressDialog progressDialog, int sensorType, String sensorName, String sensorVendor) {
        mAppData = (AppData) appContext;
        mProgress = progressDialog;
        mRes = appContext.getResources();
        // initialize wake lock
        final PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().toString());
        // Replaces AppData's sensor with a new MySensor of the same type, name and vendor, so this
        // run records into a fresh object.
        mAppData.setmSensor(new MySensor(mAppData.getmSensor().getType(), mAppData.getmSensor().getName(), mAppData.getmSensor().getVendor(), false, appContext));
        SharedPreferences settings = appContext.getSharedPreferences(MyConstants.PREFERENCES, Context.MODE_PRIVATE);
        mVibrate = settings.getBoolean("vibration", true);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWakeLock.acquire();
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMessage(mRes.getString(R.string.running_benchmark));
        mProgress.setCancelable(false);
        mProgress.setMax(100);
        mProgress.show();
    }

    @Override
    protected Long doInBackground(Object... params) {
        // Each of the 20 ticks adds 5 on even i and 6 on odd i.
        int incStep = 5;

        mAppData.getmSensor().getSensorManager().registerListener(this, mAppData.getmSensor().getSensor(), SensorManager.SENSOR_DELAY_FASTEST);

        for (int i = 0; i < 20; i++) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mProgress.incrementProgressBy(incStep + (i%2));
        }

        // unregisterListener(this) removes this listener from every sensor, ending recording
        // before the benchmark reads the samples.
        mAppData.getmSensor().getSensorManager().unregisterListener(this);

        if (mVibrate) {
            long[] pattern = {0, 200, 200, 500, 200, 200};
            Vibrator v = (Vibrator) mAppData.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(pattern, -1);
        }

        // -1 marks a run in which the sensor delivered no events; otherwise the benchmark's total
        // points are returned.
        if (mAppData.getmSensor().getEventTimeInNanos().size() > 0) {
            mAppData.getmSensor().benchmark();
            return mAppData.getmSensor().getDbBenchmark().getPointsTotal();
        } else {
            return -1l;
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        if (mProgress != null) {
            mProgress.dismiss();
        }

        Intent intent = new Intent(MyConstants.BROADCAST_BENCHMARK_RESULT);
        // Holds the Long from doInBackground, so it is either the points total or -1.
        intent.putExtra(MyConstants.EXTRA_BENCHMARK_RESULT_TOTAL, result);
        intent.putExtra(MyConstants.EXTRA_SENSOR_TYPE, mAppData.getmSensor().getType());
        intent.putExtra(MyConstants.EXTRA_SENSOR_NAME, mAppData.getmSensor().getName());
        intent.putExtra(MyConstants.EXTRA_SENSOR_VENDOR, mAppData.getmSensor().getVendor());
        mAppData.sendBroadcast(intent);

        // release wake lock after 10 seconds
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }
                mWakeLock.release();
            }
        });
        t.start();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (mProgress != null) {
            mProgress.dismiss();
        }

        mWakeLock.release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = Arrays.copyOf(event.values, 3); // a one-value event (light, pressure, proximity) reads 0 as Y and Z
        mAppData.getmSensor().getValuesX().add(event.values[0]);
        mAppData.getmSensor().getValuesY().add(values[1]);
        mAppData.getmSensor().getValuesZ().add(values[2]);
        // The timestamp list grows by one per event, so the size check in doInBackground counts
        // the recorded events.
        mAppData.getmSensor().getEventTimeInNanos().add(event.timestamp);
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }
}
