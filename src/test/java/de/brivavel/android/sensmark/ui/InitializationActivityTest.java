/*
 * Drives InitializationActivity through its confirmation dialog. On OK it records events from
 * every emulated sensor while a Feeder thread supplies them, then stores one DbMySensor, one
 * DbInit and the DbEventInit rows per sensor, starts an upload, and shows a dialog offering the
 * motion benchmark. The test recomputes each init's extremes, resolution and timestep statistics
 * from the fed values. On Cancel the activity finishes without storing anything.
 */
package de.brivavel.android.sensmark.ui;

import static de.brivavel.android.sensmark.EmulatedSensors.values;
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
import de.brivavel.android.sensmark.controller.async.UploadService;
import de.brivavel.android.sensmark.db.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InitializationActivityTest {

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    /**
     * setup takes the activity through create, start and resume, so the confirmation dialog is
     * already shown.
     */
    private InitializationActivity start() {
        return Robolectric.buildActivity(InitializationActivity.class,
                new Intent(app, InitializationActivity.class)).setup().get();
    }

    private void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted before the test looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DbInit initOf(String name) {
        DbMySensor s = app.getSensorDao().queryBuilder().where(DbMySensorDao.Properties.Name.eq(name)).unique();
        // unique() expects exactly one sensor row of that name and one init for it.
        return app.getInitDao().queryBuilder().where(DbInitDao.Properties.FkSensorId.eq(s.getId())).unique();
    }

    @Test
    public void okRecordsEverySensorStoresInitsAndOffersTheBenchmark() throws Exception {
        List<Sensor> fed = EmulatedSensors.install(app);
        // Registered but never fed, so its init must still be stored, with zero events.
        EmulatedSensors.add(app, Sensor.TYPE_PRESSURE, "Silent Barometer", EmulatedSensors.HARDWARE_VENDOR);
        InitializationActivity activity = start();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog(), done = null;
        EmulatedSensors.Feeder feeder = new EmulatedSensors.Feeder(app, fed);
        // Started before OK so events are flowing once recording begins.
        feeder.start();
        click(ask, AlertDialog.BUTTON_POSITIVE);
        // Polls for up to two minutes, idling every 200 ms, until a showing dialog appears that is
        // neither the question nor a progress dialog.
        for (long end = System.currentTimeMillis() + 120_000; done == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != ask && !(d instanceof ProgressDialog) && d.isShowing()) done = d;
        }
        // Stopped before the null check so a timeout does not leave the feeder running.
        feeder.finish();
        assertNotNull(done);

        // Seven fed sensors plus the silent barometer.
        assertEquals(8, app.getSensorDao().count());
        assertEquals(8, app.getInitDao().count());
        long events = 0;
        for (Sensor s : fed) {
            int t = s.getType();
            DbInit init = initOf(s.getName());
            DbMySensor total = init.getDbMySensor();
            List<DbEventInit> ev = init.getInitToEvent();
            int n = ev.size();
            assertTrue(s.getName(), n > 100 && n == init.getNumberEvents());
            events += n;
            for (DbEventInit e : ev) { // each stored event is the one fed at its time
                // Fed events start at 1 s and follow every 10 ms, so a time of 1_050_000_000 maps
                // back to index 5.
                int i = (int) ((e.getTime() - 1_000_000_000L) / 10_000_000L);
                // Only the first three fed values are compared, the axes an event row keeps.
                assertArrayEquals(Arrays.copyOf(values(t, i, .5f), 3), new float[]{e.getValueX(), e.getValueY(), e.getValueZ()}, 0);
            }
            // fed values cycle through four offsets: i % 4 == 0 is the minimum, 3 the maximum; a one-value event stores 0 as Y and Z
            float[] lo = Arrays.copyOf(values(t, 0, .5f), 3), hi = Arrays.copyOf(values(t, 3, .5f), 3);
            float res = Float.MAX_VALUE;
            // Expected resolution: the smallest X step across one four-value cycle, including the
            // wrap from index 3 to 4.
            for (int i = 0; i < 4; i++) res = Math.min(res, Math.abs(values(t, i + 1, .5f)[0] - values(t, i, .5f)[0]));
            // The minimum timestep is the 10 ms feed period in nanoseconds.
            float[] expected = {lo[0], lo[1], lo[2], hi[0], hi[1], hi[2], res, 1e7f};
            assertArrayEquals(expected, new float[]{init.getMinX(), init.getMinY(), init.getMinZ(), init.getMaxX(),
                    init.getMaxY(), init.getMaxZ(), init.getResolutionX(), init.getMinTimestep()}, 0);
            assertArrayEquals(expected, new float[]{total.getMinX(), total.getMinY(), total.getMinZ(), total.getMaxX(),
                    total.getMaxY(), total.getMaxZ(), total.getResolutionX(), total.getMinTimestep()}, 0);
            // The mean interval needs only the first and last times, as the gaps sum to their
            // difference.
            double mean = (ev.get(n - 1).getTime() - ev.get(0).getTime()) / (n - 1.0), sq = 0;
            for (int i = 1; i < n; i++) sq += Math.pow(ev.get(i).getTime() - ev.get(i - 1).getTime() - mean, 2);
            double dev = Math.sqrt(sq / (n - 2)); // sample deviation of the intervals; points 33 per dev / 1e8
            // 3.3e9 / dev is 33 × 1e8 / dev; a zero deviation expects 0 points.
            assertArrayEquals(new double[]{mean, dev, dev == 0 ? 0 : Math.rint(3.3e9 / dev)}, new double[]{
                    init.getAverageTimestep(), init.getDeviationTimestep(), init.getPointsDeviationTimestep()}, 1e-3);
        }
        // Only fed sensors have event rows.
        assertEquals(events, app.getEventInitDao().count());
        DbInit silent = initOf("Silent Barometer");
        assertEquals(0, (int) silent.getNumberEvents());
        assertEquals(0.0, silent.getAverageTimestep() + silent.getDeviationTimestep(), 0);
        assertEquals(0L, (long) silent.getPointsDeviationTimestep());
        assertTrue(silent.getInitToEvent().isEmpty());
        assertTrue(app.isSensorInitialized());

        Intent upload; // after the two hidden uploads of the app's start
        do upload = shadowOf(app).getNextStartedService(); while (upload.hasExtra("HIDDEN_UPLOAD"));
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getBooleanExtra("EXTRA_UPLOAD_COLLECTED_DATA", false));

        assertEquals(activity.getString(R.string.cancel), done.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals(activity.getString(R.string.run_benchmark), done.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The positive button starts the motion benchmark and finishes this activity.
        click(done, AlertDialog.BUTTON_POSITIVE);
        assertEquals(MotionBenchmarkActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelFinishesWithoutRecording() {
        InitializationActivity activity = start();
        // No init row afterwards shows recording never started.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertEquals(0, app.getInitDao().count());
    }
}
