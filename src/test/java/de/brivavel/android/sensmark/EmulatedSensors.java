/*
 * Emulates a device's sensors and battery inside Robolectric. install sends a sticky battery
 * broadcast and registers seven sensors through add with the shadow SensorManager. values and
 * timestamp define a fixed, repeating event sequence. recorded fills the app's MySensor with the
 * first n of those events directly, while Feeder sends them to registered listeners on its own
 * thread until finish. Both use a step of 0.5, so tests can compare what the app recorded with
 * recorded's copy.
 */
package de.brivavel.android.sensmark;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import de.brivavel.android.sensmark.model.MySensor;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The device's part: emulated sensors in Robolectric's SensorManager, and a feeder of their events. */
public class EmulatedSensors {

    public static final String HARDWARE_VENDOR = "Emulated Sensor Co.";
    public static final String GOOGLE = "Google Inc.";

    /** Values around which each sensor's events move: x, y, z. */
    static float[] baseValues(int type) {
        // Types without a case, such as the gyroscope and the rotation vector, all share the
        // default triple.
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER: return new float[]{0.2f, 0.4f, 9.8f};
            case Sensor.TYPE_GRAVITY: return new float[]{0.1f, 0.3f, 9.7f};
            case Sensor.TYPE_ORIENTATION: return new float[]{180f, -10f, 5f};
            case Sensor.TYPE_LIGHT: return new float[]{120f, 0f, 0f};
            case Sensor.TYPE_MAGNETIC_FIELD: return new float[]{20f, -15f, 40f};
            default: return new float[]{0.5f, 0.25f, 0.75f};
        }
    }

    /** The device's battery state (80 %, discharging), which a device always holds as a sticky broadcast. */
    public static void battery(Context context) {
        // Sticky, so a later registerReceiver with a null receiver for ACTION_BATTERY_CHANGED
        // still returns this intent; level 80 of scale 100 gives 80 %.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** Adds the battery state and the sensors below. */
    public static List<Sensor> install(Context context) {
        battery(context);
        // Callers rely on this order, for instance taking get(0) as the accelerometer.
        List<Sensor> sensors = new ArrayList<>();
        sensors.add(add(context, Sensor.TYPE_ACCELEROMETER, "Emulated Accelerometer", HARDWARE_VENDOR));
        sensors.add(add(context, Sensor.TYPE_MAGNETIC_FIELD, "Emulated Magnetometer", HARDWARE_VENDOR));
        sensors.add(add(context, Sensor.TYPE_GYROSCOPE, "Emulated Gyroscope", HARDWARE_VENDOR));
        sensors.add(add(context, Sensor.TYPE_LIGHT, "Emulated Light", HARDWARE_VENDOR));
        sensors.add(add(context, Sensor.TYPE_ORIENTATION, "Emulated Orientation", HARDWARE_VENDOR));
        sensors.add(add(context, Sensor.TYPE_GRAVITY, "Gravity Sensor", GOOGLE));
        sensors.add(add(context, Sensor.TYPE_ROTATION_VECTOR, "Rotation Vector Sensor", GOOGLE));
        return sensors;
    }

    /**
     * Sensor offers no public constructor or setters, so name, vendor, range, resolution, power
     * and a minimum delay of 10000 µs are set by reflection. Adding the sensor to the shadow
     * SensorManager makes it visible to getDefaultSensor and to listener registration.
     */
    public static Sensor add(Context context, int type, String name, String vendor) {
        Sensor sensor = ShadowSensor.newInstance(type);
        ReflectionHelpers.setField(sensor, "mName", name);
        ReflectionHelpers.setField(sensor, "mVendor", vendor);
        ReflectionHelpers.setField(sensor, "mMaxRange", 100f);
        ReflectionHelpers.setField(sensor, "mResolution", 0.01f);
        ReflectionHelpers.setField(sensor, "mPower", 0.5f);
        ReflectionHelpers.setField(sensor, "mMinDelay", 10000);
        shadowOf(sensorManager(context)).addSensor(sensor);
        return sensor;
    }

    public static SensorManager sensorManager(Context context) {
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** The i-th event's values, as many as the platform gives the type: the base values moved by (i % 4 - 1.5) * step. */
    public static float[] values(int type, int i, float step) {
        // The length comes from the platform's per-type table, so types with fewer than three
        // values are cut and longer ones are padded with zeros.
        float[] v = Arrays.copyOf(baseValues(type), Sensor.getMaxLengthValuesArray(ShadowSensor.newInstance(type), Build.VERSION.SDK_INT));
        // Only the first three values move. For i = 0..3 the factor is -1.5, -0.5, 0.5, 1.5, so
        // with step 0.5 the accelerometer's x runs -0.55, -0.05, 0.45, 0.95 and then repeats.
        for (int a = 0; a < Math.min(3, v.length); a++) {
            v[a] += (i % 4 - 1.5f) * step;
        }
        return v;
    }

    /** The i-th event's time: 10 ms apart. */
    public static long timestamp(int i) {
        // The long literal makes the product long, so a large i does not overflow int; event 3
        // lies at 1_030_000_000 ns.
        return 1_000_000_000L + i * 10_000_000L;
    }

    /** The app's MySensor of this emulated sensor holding its first n events, as the Feeder sends them. */
    public static MySensor recorded(Context context, Sensor s, int n) {
        MySensor m = new MySensor(s.getType(), s.getName(), s.getVendor(), false, context);
        for (int i = 0; i < n; i++) {
            // Padded back to three, so a one-value type such as light gets y and z of 0.
            float[] v = Arrays.copyOf(values(s.getType(), i, 0.5f), 3);
            m.getValuesX().add(v[0]);
            m.getValuesY().add(v[1]);
            m.getValuesZ().add(v[2]);
            m.getEventTimeInNanos().add(timestamp(i));
        }
        return m;
    }

    /** Sends each sensor's i-th event, only to the listeners registered for it, every 10 ms of event time. */
    public static class Feeder extends Thread {
        private final SensorManager mManager;
        private final List<Sensor> mSensors;
        /**
         * Volatile so the feeding thread sees finish's write; it is checked once per round.
         */
        private volatile boolean mRunning = true;
        public int sent;

        public Feeder(Context context, List<Sensor> sensors) {
            mManager = sensorManager(context);
            mSensors = sensors;
            // A daemon thread cannot keep the JVM alive if a test ends without finish.
            setDaemon(true);
        }

        @Override
        public void run() {
            // Round i sends event i of every sensor with one shared timestamp; event time advances
            // 10 ms per round while the thread sleeps only about 5 ms.
            for (int i = 0; mRunning; i++) {
                for (Sensor s : mSensors) {
                    try {
                        shadowOf(mManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                                .setSensor(s).setValues(values(s.getType(), i, 0.5f))
                                .setTimestamp(timestamp(i)).build(), s);
                    } catch (RuntimeException concurrentRegistration) {
                        // a listener was added or removed meanwhile: the event is lost, as on a device
                    }
                }
                sent++;
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        public void finish() throws InterruptedException {
            // The flag is read only at the start of a round, so join waits for the current round
            // and its sleep.
            mRunning = false;
            join();
        }
    }
}
