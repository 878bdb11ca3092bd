/*
 * Collects initialization data from every sensor the device reports, not only motion sensors, then
 * initializes each one and starts the upload service. Each Sensor is wrapped in a MySensor keyed
 * by the Sensor. onSensorChanged appends each event's values, padded to three, and its timestamp
 * to that MySensor. doInBackground records for two 10-second phases split by the vendor pattern,
 * vibrates, and calls initialize on every MySensor while filling the last 40 of the progress bar.
 * onPostExecute broadcasts completion, starts UploadService and releases the full wake lock 5
 * seconds later.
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
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralInitializationTask extends AsyncTask<Object, Object, Void> implements
        SensorEventListener {
    private ProgressDialog mProgress;
    private Resources mRes;
    /**
     * Holds every sensor from getSensorList(TYPE_ALL); onSensorChanged routes each event through
     * it by event.sensor.
     */
    private Hashtable<Sensor, MySensor> mSensorHash = new Hashtable<Sensor, MySensor>();
    private PowerManager.WakeLock mWakeLock;
    private boolean listening = true;
    private boolean mVibrate = true;
    private AppData mAppData;
    /**
     * A vendor containing a match is recorded in the second phase, and any other vendor in the
     * first.
     */
    private Pattern mPattern = Pattern.compile(MyConstants.VENDOR_PATTERN);
    /**
     * Stays 1 during both recording phases, so each phase adds 30; the initialize loop then
     * overwrites it per sensor.
     */
    private int mIncrementStep = 1;

    public GeneralInitializationTask(Context appContext, ProgressDialog progressDialog) {
        mAppData = (AppData) appContext;
        mProgress = progressDialog;
        mRes = appContext.getResources();
        SharedPreferences settings = appContext.getSharedPreferences(MyConstants.PREFERENCES, Context.MODE_PRIVATE);
        mVibrate = settings.getBoolean("vibration", true);

        SensorManager sensorManager = (SensorManager) mAppData.getSystemService(Context
                .SENSOR_SERVICE);
        List<Sensor> localSensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

        // No type filter here, so sensors that report fewer than three values are included;
        // onSensorChanged pads their events.
        for (Sensor s : localSensorList) {
            MySensor mySensor = new MySensor(s.getType(), s.getName(), s.getVendor(), false, mAppData);
            mSensorHash.put(mySensor.getSensor(), mySensor);
        }

        // initialize wake lock
        final PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Acquired in onPreExecute and released by the delayed thread started in onPostExecute.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().toString());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWakeLock.acquire();
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMessage(mRes.getString(R.string.collecting_data));
        mProgress.setCancelable(false);
        mProgress.setMax(100);
        mProgress.show();
    }

    @Override
    protected Void doInBackground(Object... params) {
        // collect vendor specific data
        waitWhileCollecting(false);
        // Vendors matching the pattern come second; the two phases take about 20 seconds and bring
        // progress to 60.
        waitWhileCollecting(true);

        if (mVibrate) {
            long[] pattern = {0, 200, 200, 500, 200, 200};
            Vibrator v = (Vibrator) mAppData.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(pattern, -1);
        }

        int i = 0;
        int progressRest = 40;
        Set<Map.Entry<Sensor, MySensor>> set = mSensorHash.entrySet();
        Iterator<Map.Entry<Sensor, MySensor>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Sensor, MySensor> next = iterator.next();
            MySensor s = next.getValue();
            s.initialize();
            // Splits the remaining 40 over the sensors left, truncating, and the last sensor takes
            // the rest. With 6 sensors the steps are 6, 6, 7, 7, 7, 7, ending at 40.
            mIncrementStep = Math.round(progressRest / (set.size() - i));
            progressRest -= mIncrementStep;
            mProgress.incrementProgressBy(mIncrementStep);
            i++;
        }

        return null;
    }

    private void waitWhileCollecting(boolean virtual) {
        registerSensors(virtual);

        // 20 ticks of 500 ms, alternately adding mIncrementStep and one more: 10 × 1 + 10 × 2 = 30
        // per phase.
        for (int i = 0; i < 20; i++) {

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            int step = i % 2 == 0 ? mIncrementStep : (mIncrementStep + 1);
            mProgress.incrementProgressBy(step);
        }

        unregisterSensors(virtual);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (mProgress != null) {
            mProgress.dismiss();
        }

        // The extra is always true; it only signals that initialization finished.
        Intent intent = new Intent(MyConstants.BROADCAST_INITIALIZATION_RESULTS);
        intent.putExtra(MyConstants.EXTRA_INITIALIZATION_RESULTS, true);
        mAppData.sendBroadcast(intent);

        // Started after the broadcast, once every MySensor has been initialized in doInBackground.
        Intent i = new Intent(mAppData.getApplicationContext(), UploadService.class);
        i.putExtra(MyConstants.EXTRA_UPLOAD_COLLECTED_DATA, true);
        mAppData.startService(i);

        // release wake lock after 5 seconds
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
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
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = Arrays.copyOf(event.values, 3); // a one-value event (light, pressure, proximity) reads 0 as Y and Z
        mSensorHash.get(event.sensor).getValuesX().add(event.values[0]);
        mSensorHash.get(event.sensor).getValuesY().add(values[1]);
        mSensorHash.get(event.sensor).getValuesZ().add(values[2]);
        // The timestamp list grows with the value lists, one entry per event.
        mSensorHash.get(event.sensor).getEventTimeInNanos().add(event.timestamp);
    }

    /**
     * Registers matching vendors when virtual is true and the others when it is false; continue
     * skips the second test once a sensor is registered.
     */
    private void registerSensors(boolean virtual) {
        Set<Map.Entry<Sensor, MySensor>> set = mSensorHash.entrySet();
        Iterator<Map.Entry<Sensor, MySensor>> itr = set.iterator();

        while (itr.hasNext()) {
            Map.Entry<Sensor, MySensor> next = itr.next();
            MySensor s = next.getValue();
            Matcher m = mPattern.matcher(s.getVendor());
            boolean find = m.find();
            if (find && virtual) {
                s.getSensorManager().registerListener(this, s.getSensor(),
                        SensorManager.SENSOR_DELAY_FASTEST);
                continue;
            }
            if (!find && !virtual) {
                s.getSensorManager().registerListener(this, s.getSensor(),
                        SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    /**
     * unregisterListener(this) without a sensor argument removes this listener from every sensor
     * it is registered for.
     */
    private void unregisterSensors(boolean virtual) {
        Set<Map.Entry<Sensor, MySensor>> set = mSensorHash.entrySet();
        Iterator<Map.Entry<Sensor, MySensor>> itr = set.iterator();

        while (itr.hasNext()) {
            Map.Entry<Sensor, MySensor> next = itr.next();
            MySensor s = next.getValue();
            Matcher m = mPattern.matcher(s.getVendor());
            if (m.find() && virtual || !m.find() && !virtual) {
                s.getSensorManager().unregisterListener(this);
            }
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }
}
