/*
 * Records handmade events into a MySensor, runs initialize and then benchmark over the same lists,
 * and reloads the stored DbBenchmark to check its point components: gravity points only for
 * accelerometer and gravity sensors, scaled by how close mean Z is to 9.81, and for light only
 * differing values, resolution and timestep deviation.
 */
package de.brivavel.android.sensmark.model;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbBenchmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySensorBenchmarkTest {

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    {
        // Runs before every test, since JUnit builds a new instance per test, so the emulated
        // sensor list is in place for the lookup in benchmark.
        EmulatedSensors.install(app);
    }

    /** Initializes the sensor of this type with these events, then benchmarks the same events. */
    private DbBenchmark benchmark(int type, float[] x, float z, long... t) {
        Sensor s = EmulatedSensors.sensorManager(app).getSensorList(type).get(0);
        MySensor m = new MySensor(type, s.getName(), s.getVendor(), false, app);
        for (int i = 0; i < t.length; i++) {
            // Y is always 0 and Z constant, so the mean Z the gravity score uses equals z.
            m.getValuesX().add(x[i]); m.getValuesY().add(0f); m.getValuesZ().add(z); m.getEventTimeInNanos().add(t[i]);
        }
        m.initialize();
        m.benchmark();
        // Reloading through the DAO checks what was persisted, not the in-memory object.
        return app.getBenchmarkDao().load(m.getDbBenchmark().getId());
    }

    @Test
    public void gravityPointsForAccelerometerAndGravityOnlyScaledByMeanZ() {
        float[] x = {1, 2, 1, 2};
        // mean Z of g: 4000 points -> log10 * 1000
        assertEquals(3602, (int) benchmark(Sensor.TYPE_ACCELEROMETER, x, 9.81f, 0, 10, 20, 30).getPointsGravity());
        // half g: 4000 * (0.01 + 0.5) = 2040 -> 3309
        assertEquals(3309, (int) benchmark(Sensor.TYPE_ACCELEROMETER, x, 4.905f, 0, 10, 20, 30).getPointsGravity());
        assertEquals(3309, (int) benchmark(Sensor.TYPE_GRAVITY, x, 4.905f, 0, 10, 20, 30).getPointsGravity());
        // A gyroscope with the same events gets no gravity points.
        assertEquals(0, (int) benchmark(Sensor.TYPE_GYROSCOPE, x, 9.81f, 0, 10, 20, 30).getPointsGravity());
    }

    @Test
    public void lightScoresDifferingValuesResolutionAndTimeOnly() {
        DbBenchmark b = benchmark(Sensor.TYPE_LIGHT, new float[]{10, 12, 10, 15}, 0, 0, 10_000_000, 20_000_000, 40_000_000);
        // Three distinct X values: 10, 12 and 15.
        assertEquals(3, (int) b.getPointsDifferingValues());
        // smallest step 2: rint(16.5) = 16, averaged over three axes (unset ones add 0) = 5.33 -> 726
        assertEquals(726, (long) b.getPointsResolution());
        // steps 10, 10, 20 ms: deviation 5.7735 ms -> rint(33 / 0.057735) = 572 on init and run -> 2757
        assertEquals(2757, (long) b.getPointsDeviationTimestep());
        assertEquals(0, (long) b.getPointsDeviationValues());
        // Light adds no event-count term here; the total is just its three nonzero components.
        assertEquals(3 + 726 + 2757, (long) b.getPointsTotal());
    }
}
