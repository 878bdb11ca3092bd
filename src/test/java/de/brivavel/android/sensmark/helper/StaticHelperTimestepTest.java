/*
 * Checks two timing helpers in StaticHelper: the mean and sample standard deviation of the gaps
 * between consecutive timestamps, and the points a timestep deviation earns.
 */
package de.brivavel.android.sensmark.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class StaticHelperTimestepTest {

    /**
     * Copies the timestamps into a mutable ArrayList, the type the helper takes; the result is
     * {mean interval, deviation}.
     */
    private static double[] meanDev(Long... t) {
        return StaticHelper.calculateMeanAndStandardDeviationTimesteps(new ArrayList<>(Arrays.asList(t)));
    }

    @Test
    public void meanAndSampleDeviationOfIntervals() {
        // No timestamps or a single one gives no interval, so both values are 0.
        assertArrayEquals(new double[]{0, 0}, meanDev(), 0);
        assertArrayEquals(new double[]{0, 0}, meanDev(500L), 0);
        assertArrayEquals(new double[]{30, 0}, meanDev(100L, 130L), 0);
        // intervals 4, 6, 2, 8: mean 5, squares 1 + 1 + 9 + 9 = 20, sample deviation sqrt(20 / 3)
        assertArrayEquals(new double[]{5, 2.5819889}, meanDev(1000L, 1004L, 1010L, 1012L, 1020L), 1e-6);
    }

    @Test
    public void deviationTimePointsAre33PerDeviationIn100Ms() {
        // 33 points per deviation of 1e8: 2e6 is a fiftieth of that, so 1650; 7e7 gives 33 / 0.7 =
        // 47.1, rounded to 47.
        assertEquals(0, StaticHelper.calcDeviationTimePoints(0));
        assertEquals(33, StaticHelper.calcDeviationTimePoints(1e8));
        assertEquals(1650, StaticHelper.calcDeviationTimePoints(2e6));
        assertEquals(47, StaticHelper.calcDeviationTimePoints(7e7));
    }
}
