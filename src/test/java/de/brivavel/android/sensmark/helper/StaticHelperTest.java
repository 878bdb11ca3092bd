/*
 * Checks calculateDeviationAndMeanXYZ on a MySensor filled only with x, y, z values. It covers
 * sample deviations over n - 1 and means for several samples, one sample and none.
 */
package de.brivavel.android.sensmark.helper;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.model.MySensor;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaticHelperTest {

    /** Deviations then means of x, y, z for these samples {x, y, z}. */
    private static void assertDeviationAndMean(Sensor s, float[][] samples, double... expected) {
        // Only the three value lists are filled; no event times are added.
        MySensor m = new MySensor(s.getType(), s.getName(), s.getVendor(), false, RuntimeEnvironment.getApplication());
        for (float[] v : samples) {
            m.getValuesX().add(v[0]);
            m.getValuesY().add(v[1]);
            m.getValuesZ().add(v[2]);
        }
        Map<String, Double> r = StaticHelper.calculateDeviationAndMeanXYZ(m);
        String[] keys = {"KEY_DEVIATION_X", "KEY_DEVIATION_Y", "KEY_DEVIATION_Z", "KEY_MEAN_X", "KEY_MEAN_Y", "KEY_MEAN_Z"};
        for (int k = 0; k < keys.length; k++) {
            // Keys and expected values pair by position, deviations first, with a tolerance of
            // 1e-9.
            assertEquals(keys[k], expected[k], r.get(keys[k]), 1e-9);
        }
    }

    @Test
    public void deviationAndMeanOfSeveralOneAndNoSamples() {
        // get(0) is the accelerometer because install adds it first.
        Sensor acc = EmulatedSensors.install(RuntimeEnvironment.getApplication()).get(0);
        // x 2, 4, 6: mean 4, squares 4 + 0 + 4 over n - 1 = 2 gives 2; y 1, 1, 4: mean 2, (1 + 1 + 4) / 2 = 3
        assertDeviationAndMean(acc, new float[][]{{2, 1, 5}, {4, 1, 5}, {6, 4, 5}}, 2, Math.sqrt(3), 0, 4, 2, 5);
        // A single sample gives deviation 0 on every axis rather than a division by n - 1 = 0.
        assertDeviationAndMean(acc, new float[][]{{3, -1, 0.5f}}, 0, 0, 0, 3, -1, 0.5);
        // No samples give zero means and deviations.
        assertDeviationAndMean(acc, new float[0][], 0, 0, 0, 0, 0, 0);
    }
}
