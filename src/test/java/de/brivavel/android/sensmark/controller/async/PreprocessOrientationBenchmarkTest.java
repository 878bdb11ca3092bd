/*
 * Checks the verdict of the orientation preprocessing task on the first orientation readings. Each
 * check starts the task and waits until it listens to the emulated orientation sensor. It then
 * feeds the given numbers as x readings, waits for the task to finish and returns the result extra
 * of the last broadcast.
 */
package de.brivavel.android.sensmark.controller.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.helper.MyConstants;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class PreprocessOrientationBenchmarkTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Sensor orientation = EmulatedSensors.add(activity, Sensor.TYPE_ORIENTATION, "O", "V");

    /** Runs the check while the orientation sensor delivers these first values; returns the broadcast result. */
    private Object check(float... x) throws Exception {
        SensorManager sm = EmulatedSensors.sensorManager(activity);
        PreprocessOrientationBenchmark task = new PreprocessOrientationBenchmark(activity, new ProgressDialog(activity));
        task.execute();
        // Polls up to 500 times, 2 ms apart, for the task's listener, because events sent earlier
        // would be lost. After about a second the loop goes on regardless.
        for (int i = 0; i < 500 && !shadowOf(sm).hasListener(task, orientation); i++) Thread.sleep(2);
        for (float v : x) {
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                    .setValues(new float[]{v, 0, 0}).setTimestamp(1).build(), orientation);
        }
        // Waits for the background work; the idle then delivers whatever the task posted to the
        // main thread.
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Broadcasts accumulate across checks on the same activity, so only the last one belongs
        // to this check.
        Intent last = sent.get(sent.size() - 1);
        assertEquals(MyConstants.BROADCAST_PREPROCESS_ORIENTATION_SENSOR, last.getAction());
        return last.getExtras().get("result");
    }

    @Test
    public void meanOfFirstValuesMustLieWithin50To310() throws Exception {
        // The means 100 and (40 + 60) / 2 = 50 pass, so 50 itself counts; the means 315 and 25
        // fail.
        assertEquals(true, check(100));
        assertEquals(true, check(40, 60));
        assertEquals(false, check(300, 330));
        assertEquals(false, check(20, 30));
    }
}
