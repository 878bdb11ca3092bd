/*
 * Pins StaticHelper's scoring to worked numbers: deviation and resolution points for chosen
 * inputs. It also checks the means, sample deviations and time steps that
 * calculateDeviationAndMeanXYZTime returns for a MySensor filled with events.
 */
package de.brivavel.android.sensmark.helper;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticHelperScoringTest {

    @Test
    public void deviationAndResolutionPoints() {
        assertEquals(2000, StaticHelper.calcDeviationPoints(0.33, 0, 0)); // 100, zero axes add nothing
        assertEquals(2079, StaticHelper.calcDeviationPoints(3.3, 3.3, 0.33)); // 10 + 10 + 100
        assertEquals(0, StaticHelper.calcDeviationPoints(0, 0, 0));
        assertEquals(0, StaticHelper.calcDeviationPoints(100, 0, 0)); // rint(0.33) = 0, floored at 1
        assertEquals(3000, StaticHelper.calcResolutionPoints(0.033f, 0.033f, 0.033f, 3)); // mean of 1000s
        assertEquals(1522, StaticHelper.calcResolutionPoints(0.33f, Integer.MAX_VALUE, Integer.MAX_VALUE, 1)); // 100 / 3
        // A resolution of 100 on every axis gives no points.
        assertEquals(0, StaticHelper.calcResolutionPoints(100f, 100f, 100f, 3));
        assertEquals(2823, StaticHelper.calcResolutionPoints(0f, 0.033f, 0.033f, 3)); // an axis of resolution 0 adds 0: 2000 / 3
    }

    /**
     * Each row holds x, y, z and the event time in nanoseconds, cast to long.
     */
    private static Map<String, Double> stats(float[][] xyzt) {
        AppData app = (AppData) RuntimeEnvironment.getApplication();
        MySensor s = new MySensor(Sensor.TYPE_ACCELEROMETER, "Emulated Accelerometer", EmulatedSensors.HARDWARE_VENDOR, false, app);
        for (float[] e : xyzt) {
            s.getValuesX().add(e[0]); s.getValuesY().add(e[1]); s.getValuesZ().add(e[2]); s.getEventTimeInNanos().add((long) e[3]);
        }
        return StaticHelper.calculateDeviationAndMeanXYZTime(s);
    }

    private static void check(Map<String, Double> r, double... meanXYZTThenDevXYZT) {
        String[] keys = {"MEAN_X", "MEAN_Y", "MEAN_Z", "MEAN_TIME", "DEVIATION_X", "DEVIATION_Y", "DEVIATION_Z", "DEVIATION_TIME"};
        // Keys are looked up with the KEY_ prefix, and the assertion message names the failing
        // key.
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], meanXYZTThenDevXYZT[i], r.get("KEY_" + keys[i]), 1e-9);
    }

    @Test
    public void meansSampleDeviationsAndTimesteps() {
        // In the first case, x has mean 5 and squares summing to 20 over n - 1 = 3. y has mean 2
        // and 12 / 3 = 4, giving 2. z has mean 1.5 and 9 / 3 = 3. The steps have mean 20, and (100
        // + 0 + 100) / 2 gives 10.
        EmulatedSensors.install(RuntimeEnvironment.getApplication());
        // x 2,4,6,8; y 1,1,1,5; z 0,0,3,3; steps 10, 20, 30
        check(stats(new float[][]{{2, 1, 0, 0}, {4, 1, 0, 10}, {6, 1, 3, 30}, {8, 5, 3, 60}}),
                5, 2, 1.5, 20, Math.sqrt(20 / 3.0), 2, Math.sqrt(3), 10);
        // One event has no time step, and a single sample's deviations are 0 rather than a
        // division by zero.
        check(stats(new float[][]{{3, 4, 5, 7}}), 3, 4, 5, 0, 0, 0, 0, 0);
        // No events at all give zero for every key.
        check(stats(new float[0][]), 0, 0, 0, 0, 0, 0, 0, 0);
    }
}
