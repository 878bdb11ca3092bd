/*
 * Checks that ChartView keeps its devices sorted by benchmark points, highest first with equal
 * totals left in input order, and that its height grows with the device count.
 */
package de.brivavel.android.sensmark.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {

    @Test
    public void barsGoHighestTotalFirstAndTiesKeepTheirOrder() {
        long[] totals = {100, 300, 200, 200, 50};
        ArrayList<DeviceForComparison> devices = new ArrayList<>();
        for (int i = 0; i < totals.length; i++) {
            devices.add(new DeviceForComparison(1, "m" + i, "d", totals[i], 0, 0, 0, 0, 0, 0, false));
        }
        ChartView chart = new ChartView(RuntimeEnvironment.getApplication(), devices);
        StringBuilder rows = new StringBuilder();
        // The sorted list is only reachable through the private mDevices field, read by
        // reflection.
        for (DeviceForComparison d : ReflectionHelpers.<List<DeviceForComparison>>getField(chart, "mDevices")) {
            rows.append(d.getManufacturer()).append(d.getBenchmarkPoints()).append(' ');
        }
        // The manufacturer comes back uppercased; 300 leads, and the two 200s stay as m2 then m3.
        assertEquals("M1300 M2200 M3200 M0100 M450 ", rows.toString());
        assertEquals(5 * 2 * 40, chart.getViewHeight());
    }
}
