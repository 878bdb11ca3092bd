/*
 * Runs a timed benchmark of the device's motion sensors as a background task behind a horizontal
 * progress dialog. The constructor wraps each sensor whose type is in the motion set in a MySensor
 * keyed by its Sensor. onSensorChanged appends each event's three values and timestamp to the
 * matching MySensor. doInBackground records for two 10-second phases, first sensors whose vendor
 * does not match the vendor pattern and then those that do, vibrates, and calls benchmark on each
 * MySensor. A full wake lock is held from onPreExecute until shortly after the result broadcast,
 * or until cancellation.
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

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BenchmarkMotionSensorTask extends AsyncTask<Object, Object, Void> implements
        SensorEventListener {
    private ProgressDialog mProgress;
    private Resources mRes;
    private PowerManager.WakeLock mWakeLock;
    private boolean listening = true;
    private boolean mVibrate = true;
    /**
     * Maps each platform Sensor to its MySensor so onSensorChanged can route an event by
     * event.sensor; it is filled only in the constructor and only read afterwards.
     */
    private Hashtable<Sensor, MySensor> mSensorHash = new Hashtable<Sensor, MySensor>();
    private AppData mAppData;
    /**
     * Splits sensors into the two recording phases: a vendor containing a match of this pattern is
     * recorded in the second phase, and any other vendor in the first.
     */
    private Pattern mPattern = Pattern.compile(MyConstants.VENDOR_PATTERN);
    /**
     * Progress added per tick; it stays 1 through both recording phases and is then overwritten by
     * each benchmark step, so the phases must run before the benchmark loop.
     */
    private int mIncrementStep = 1;
    private HashSet<Integer> mMotionSensorTypes;

    public BenchmarkMotionSensorTask(Context appContext, ProgressDialog progressDialog) {
        mAppData = (AppData) appContext;
        mProgress = progressDialog;
        mRes = appContext.getResources();
        SharedPreferences settings = appContext.getSharedPreferences(MyConstants.PREFERENCES, Context.MODE_PRIVATE);
        mVibrate = settings.getBoolean("vibration", true);
        // Must run before the loop below, which filters on mMotionSensorTypes.
        initMotionSensors();

        SensorManager sensorManager = (SensorManager) mAppData.getSystemService(Context
                .SENSOR_SERVICE);
        List<Sensor> localSensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);

        for (Sensor s : localSensorList) {
            // Sensors of other types get no MySensor, so they are never registered and their
            // events never reach onSensorChanged.
            if (mMotionSensorTypes.contains(s.getType())) {
                MySensor mySensor = new MySensor(s.getType(), s.getName(), s.getVendor(), false, mAppData);
                mSensorHash.put(mySensor.getSensor(), mySensor);
            }
        }

        // initialize wake lock
        final PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
        // Acquired in onPreExecute; released in onCancelled or by a delayed thread started in
        // onPostExecute.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().toString());
    }

    /**
     * Fixed set of sensor type constants treated as motion sensors; onSensorChanged reads three
     * values from their events without a length check.
     */
    private void initMotionSensors() {
        mMotionSensorTypes = new HashSet<Integer>();
        mMotionSensorTypes.add(Sensor.TYPE_ACCELEROMETER);
        mMotionSensorTypes.add(Sensor.TYPE_LINEAR_ACCELERATION);
        mMotionSensorTypes.add(Sensor.TYPE_GRAVITY);
        mMotionSensorTypes.add(Sensor.TYPE_ROTATION_VECTOR);
        mMotionSensorTypes.add(Sensor.TYPE_MAGNETIC_FIELD);
        mMotionSensorTypes.add(Sensor.TYPE_GYROSCOPE);
        mMotionSensorTypes.add(Sensor.TYPE_ORIENTATION);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mWakeLock.acquire();
        mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgress.setMessage(mRes.getString(R.string.running_benchmark));
        // The user cannot dismiss the dialog, so it stays until onPostExecute or onCancelled
        // dismisses it.
        mProgress.setCancelable(false);
        mProgress.setMax(100);
        mProgress.show();

    }

    @Override
    protected Void doInBackground(Object... params) {
        // Non-matching vendors are recorded first, then matching ones; each call blocks about 10
        // seconds and adds 30 to the progress.
        waitWhileCollecting(false);
        waitWhileCollecting(true);

        if (mVibrate) {
            // Off 0 ms, then on 200, off 200, on 500, off 200, on 200; repeat index -1 plays the
            // pattern once.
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
            s.benchmark();
            // Integer division splits what is left of the 40 over the remaining sensors, and the
            // last sensor takes the whole remainder, so the loop adds exactly 40 whenever there is
            // at least one sensor. With 3 sensors: 40/3 = 13 leaves 27, 27/2 = 13 leaves 14, 14/1
            // = 14 leaves 0.
            mIncrementStep = Math.round(progressRest / (mSensorHash.size() - i));
            progressRest -= mIncrementStep;
            mProgress.incrementProgressBy(mIncrementStep);
            i++;
        }

        return null;
    }

    /**
     * Registers one group of sensors, sleeps 20 × 500 ms while their events accumulate, advancing
     * progress on each tick, then unregisters.
     */
    private void waitWhileCollecting(boolean virtual) {
        registerSensors(virtual);

        for (int i = 0; i < 20; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupted sleep is only printed; the loop goes on with the next tick.
                e.printStackTrace();
            }

            // With mIncrementStep at 1, a phase adds 10 × 1 + 10 × 2 = 30. Two phases give 60, and
            // the benchmarks the remaining 40.
            int step = i % 2 == 0 ? mIncrementStep : (mIncrementStep + 1);
            mProgress.incrementProgressBy(step);
        }

        // Stops this group's events before the next phase or the benchmark loop reads the
        // collected values.
        unregisterSensors(virtual);
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (mProgress != null) {
            mProgress.dismiss();
        }

        // Signals completion only; the extra is always true and carries no benchmark values.
        Intent intent = new Intent(MyConstants.BROADCAST_BENCHMARK_MOTION_RESULT);
        intent.putExtra(MyConstants.BROADCAST_BENCHMARK_MOTION_RESULT, true);
        mAppData.sendBroadcast(intent);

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

        // Released at once, unlike onPostExecute, which delays the release.
        mWakeLock.release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each event appends to the X, Y, Z and timestamp lists together, keeping the four lists
        // the same length.
        mSensorHash.get(event.sensor).getValuesX().add(event.values[0]);
        mSensorHash.get(event.sensor).getValuesY().add(event.values[1]);
        mSensorHash.get(event.sensor).getValuesZ().add(event.values[2]);
        mSensorHash.get(event.sensor).getEventTimeInNanos().add(event.timestamp);
    }

    /**
     * Registers the non-matching vendors when virtual is false and the matching ones when it is
     * true, each at the fastest rate.
     */
    private void registerSensors(boolean virtual) {
        Set<Map.Entry<Sensor, MySensor>> set = mSensorHash.entrySet();
        Iterator<Map.Entry<Sensor, MySensor>> itr = set.iterator();

        while (itr.hasNext()) {
            Map.Entry<Sensor, MySensor> next = itr.next();
            MySensor s = next.getValue();
            Matcher m = mPattern.matcher(s.getVendor());
            // a second find() would continue after the first match, so evaluate once
            boolean find = m.find();
            if (find && virtual) {
                s.getSensorManager().registerListener(this, s.getSensor(),
                        SensorManager.SENSOR_DELAY_FASTEST);
            } else if (!find && !virtual) {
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
