/*
 * Runs MotionBenchmarkActivity over emulated sensors after two stored initializations per sensor.
 * A Feeder thread, or the events await sends itself, drives the run. The test then recomputes each
 * stored benchmark's means, sample deviations, differing values and gravity points from its stored
 * events and checks the total. Other tests cover a failing orientation check, which offers a retry
 * and stores nothing, and a start without initialization, which offers to initialize first.
 */
package de.brivavel.android.sensmark.ui;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.*;
import de.brivavel.android.sensmark.helper.MyConstants;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MotionBenchmarkActivityTest {

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();
    /**
     * Field initializers run per test, as JUnit builds a new instance for each, so every test
     * starts with the sensors installed.
     */
    private final List<Sensor> sensors = EmulatedSensors.install(app);

    /** Two initializations per sensor through MySensor.initialize(); the benchmark must take the later one. */
    private MotionBenchmarkActivity startInitialized() throws InterruptedException {
        // The sleep separates the two runs in time; the second run's inits get the higher ids, and
        // the benchmark must use those.
        for (int run = 0; run < 2; run++, Thread.sleep(5)) {
            for (Sensor s : sensors) {
                EmulatedSensors.recorded(app, s, 40).initialize();
            }
        }
        MotionBenchmarkActivity a = Robolectric.buildActivity(MotionBenchmarkActivity.class).setup().get();
        // Confirms the start dialog, which begins the benchmark.
        click(ShadowAlertDialog.getLatestAlertDialog(), BUTTON_POSITIVE);
        return a;
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until a showing dialog has this message; sends feed events of first value x meanwhile. */
    private AlertDialog await(String message, Sensor feed, float x) throws InterruptedException {
        // Polls for up to a minute, every 10 ms; the match is by message prefix because some
        // messages have text appended, such as the user id.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // When a sensor is given, each round also sends it an event stamped with the current
            // time; a RuntimeException raised while listeners change is dropped, and the next
            // round tries again.
            if (feed != null) try {
                shadowOf(EmulatedSensors.sensorManager(app)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(feed).setValues(new float[]{x, 0, 0}).setTimestamp(System.nanoTime()).build(), feed);
            } catch (RuntimeException concurrentRegistration) { }
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).startsWith(message)) return d;
        }
        throw new AssertionError("no dialog: " + message);
    }

    private static double[] meanAndDeviation(double[] v) {
        double m = 0, s = 0;
        // The mean is accumulated as d / n per value; the deviation divides by n - 1, the sample
        // form the stored values use.
        for (double d : v) m += d / v.length;
        for (double d : v) s += (d - m) * (d - m);
        return new double[]{m, Math.sqrt(s / (v.length - 1))};
    }

    @Test
    public void benchmarkScoresEachMotionSensorAndOffersResultsOnline() throws Exception {
        // The stored user id 42 is appended to the finished message and ends the results address.
        app.getSharedPreferences(MyConstants.PREFERENCES, 0).edit().putInt(MyConstants.PREF_USER, 42).commit();
        EmulatedSensors.Feeder feeder = new EmulatedSensors.Feeder(app, sensors);
        feeder.start();
        MotionBenchmarkActivity activity = startInitialized();
        AlertDialog done;
        try {
            done = await(activity.getString(R.string.alert_motion_benchmark_finished), null, 0);
        } finally {
            // In finally so the feeder thread stops even when await fails.
            feeder.finish();
        }
        assertTrue(String.valueOf(shadowOf(done).getMessage()).endsWith(activity.getString(R.string.alert_motion_benchmark_finished_add).trim() + " " + 42));
        Intent upload = null;
        // Drains all started services, keeping the last one not flagged HIDDEN_UPLOAD.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) if (!i.hasExtra("HIDDEN_UPLOAD")) upload = i;
        assertTrue(upload.getBooleanExtra("EXTRA_UPLOAD_COLLECTED_DATA", false));

        Set<Integer> types = new HashSet<>();
        long events = 0;
        for (DbBenchmark b : app.getBenchmarkDao().loadAll()) {
            DbMySensor s = b.getDbMySensor();
            // add returns false on a repeated type, so each sensor type has at most one benchmark.
            assertTrue(types.add(s.getType()));
            // The latest init of the sensor, with the highest id, is the one the benchmark must
            // reference.
            DbInit init = app.getInitDao().queryBuilder().where(DbInitDao.Properties.FkSensorId.eq(s.getId()))
                    .orderDesc(DbInitDao.Properties.Id).limit(1).unique();
            assertEquals((long) init.getId(), b.getFkInitId());
            List<DbEventBenchmark> ev = b.getBenchmarkToEvent();
            int n = ev.size();
            events += n;
            assertTrue(n > 100);
            assertEquals(n, (int) b.getNumberEvents());
            // Rows 0 to 2 hold X, Y and Z per event and row 3 the intervals, which are trimmed to
            // n - 1 below.
            double[][] v = new double[4][n];
            Set<Float> differing = new HashSet<>();
            // Differing values count the distinct X values over init and benchmark events
            // together.
            for (DbEventInit e : init.getInitToEvent()) differing.add(e.getValueX());
            for (int i = 0; i < n; i++) {
                DbEventBenchmark e = ev.get(i);
                v[0][i] = e.getValueX(); v[1][i] = e.getValueY(); v[2][i] = e.getValueZ();
                differing.add(e.getValueX());
                if (i > 0) v[3][i - 1] = e.getTime() - ev.get(i - 1).getTime();
            }
            v[3] = Arrays.copyOf(v[3], n - 1);
            double[] stored = {b.getMeanX(), b.getDeviationX(), b.getMeanY(), b.getDeviationY(), b.getMeanZ(), b.getDeviationZ(),
                    b.getAverageTimestep(), b.getDeviationTimestep()};
            for (int a = 0; a < 4; a++) {
                double[] md = meanAndDeviation(v[a]);
                // The tolerance is relative for large means and an absolute 1e-9 for means below
                // 1.
                double tolerance = 1e-9 * Math.max(1, Math.abs(md[0]));
                assertEquals(md[0], stored[2 * a], tolerance);
                assertEquals(md[1], stored[2 * a + 1], tolerance);
            }
            assertEquals(differing.size(), (int) b.getPointsDifferingValues());
            int gravity = 0;
            if (s.getType() == Sensor.TYPE_ACCELEROMETER || s.getType() == Sensor.TYPE_GRAVITY) {
                // share is 0.01 plus mean Z over 9.81, or its inverse above 9.81, capped at 1; a
                // mean Z of 9.81 gives 4000, log10 3.602, so 3602 points.
                double mz = b.getMeanZ(), share = 0.01 + (mz <= 9.81 ? mz / 9.81 : 9.81 / mz);
                gravity = (int) (Math.log10((int) (4000 * Math.min(1, share))) * 1000);
            }
            assertEquals(gravity, (int) b.getPointsGravity());
            assertTrue(b.getPointsDeviationValues() > 0 && b.getPointsResolution() > 0);
            // The total is values deviation, resolution, one point per event, timestep deviation
            // and gravity.
            assertEquals(b.getPointsDeviationValues() + b.getPointsResolution() + n + b.getPointsDeviationTimestep() + gravity,
                    (long) b.getPointsTotal());
            // every fed value lies within 0.75 of its base, less than two deviations from the mean
            assertEquals(0.0, b.getFake(), 0);
        }
        // Six motion sensor types; the emulated light sensor gets no benchmark here.
        assertEquals(new HashSet<>(Arrays.asList(Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_ORIENTATION, Sensor.TYPE_GRAVITY, Sensor.TYPE_ROTATION_VECTOR)), types);
        assertEquals(events, app.getEventBenchmarkDao().count());

        // Negative on the finished dialog opens the user's results page through a VIEW intent and
        // finishes.
        click(done, BUTTON_NEGATIVE);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://benchmark.example/sm/42", view.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failingOrientationCheckOffersRetryAndRecordsNothing() throws Exception {
        MotionBenchmarkActivity activity = startInitialized();
        Sensor orientation = sensors.get(4);
        String retry = activity.getString(R.string.preprocess_message);
        // Orientation events with first value 20 fail the check; positive retries, and a progress
        // dialog comes back.
        click(await(retry, orientation, 20f), BUTTON_POSITIVE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // A second failure with 330, then negative, gives up and finishes with nothing stored.
        click(await(retry, orientation, 330f), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, app.getBenchmarkDao().count() + app.getEventBenchmarkDao().count());
    }

    @Test
    public void withoutInitializationOffersToInitializeFirst() {
        // No init is stored in this test, so startup shows the dialog offering to initialize.
        MotionBenchmarkActivity activity = Robolectric.buildActivity(MotionBenchmarkActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.later), d.getButton(BUTTON_NEGATIVE).getText());
        click(d, BUTTON_POSITIVE);
        assertEquals(InitializationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
