/*
 * Runs two initializations of one accelerometer with handmade events. Each run stores its own
 * DbInit with that run's minima, maxima, per-axis resolution and minimum timestep, while the
 * single DbMySensor row keeps the lowest minima and resolutions and the highest maxima over both
 * runs and owns both inits through their foreign key.
 */
package de.brivavel.android.sensmark.model;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.DbInit;
import de.brivavel.android.sensmark.db.DbInitDao;
import de.brivavel.android.sensmark.db.DbMySensor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySensorInitializeTest {

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    /** A fresh MySensor (totals loaded from the db) records the events: x, y, z each. */
    private void run(long[] times, float... xyz) {
        // A new MySensor each run, so anything carried over between runs comes from the database.
        MySensor s = new MySensor(Sensor.TYPE_ACCELEROMETER, "Acc", EmulatedSensors.HARDWARE_VENDOR, false, app);
        for (int i = 0; i < times.length; i++) {
            s.getEventTimeInNanos().add(times[i]);
            s.getValuesX().add(xyz[3 * i]);
            s.getValuesY().add(xyz[3 * i + 1]);
            s.getValuesZ().add(xyz[3 * i + 2]);
        }
        s.initialize();
    }

    /** min x y z, max x y z, resolution x y z, min timestep */
    private static List<Object> row(DbInit i) {
        return Arrays.asList(i.getMinX(), i.getMinY(), i.getMinZ(), i.getMaxX(), i.getMaxY(), i.getMaxZ(),
                i.getResolutionX(), i.getResolutionY(), i.getResolutionZ(), i.getMinTimestep());
    }

    @Test
    public void totalsKeepExtremesOverRunsWhileEachInitHoldsItsOwnRun() {
        EmulatedSensors.add(app, Sensor.TYPE_ACCELEROMETER, "Acc", EmulatedSensors.HARDWARE_VENDOR);
        EmulatedSensors.battery(app);
        run(new long[]{0, 10_000_000, 30_000_000}, 2f, 0f, 5.5f, 1f, 0f, 5f, 1.25f, 4f, 5f);
        run(new long[]{100_000_000, 105_000_000}, 3f, 1f, 4f, 1.5f, 3f, 4.125f);

        List<DbInit> inits = app.getInitDao().queryBuilder().orderAsc(DbInitDao.Properties.Id).list();
        assertEquals(2, inits.size());
        DbInit a = inits.get(0), b = inits.get(1);
        // Run a: X 2, 1, 1.25 gives resolution 0.25 from the last step; Y 0, 0, 4 gives 4 as zero
        // steps are skipped; Z 5.5, 5, 5 gives 0.5; the minimum timestep is 10 ms.
        assertEquals(Arrays.asList(1f, 0f, 5f, 2f, 4f, 5.5f, .25f, 4f, .5f, 10_000_000L), row(a));
        // Run b has two events, so the resolutions are the single steps 1.5, 2 and 0.125, and the
        // timestep is 5 ms.
        assertEquals(Arrays.asList(1.5f, 1f, 4f, 3f, 3f, 4.125f, 1.5f, 2f, .125f, 5_000_000L), row(b));
        // intervals 10, 20 ms: mean 15 ms, sample deviation sqrt(50) ms, points rint(33 / 0.0707107)
        assertEquals(3, (int) a.getNumberEvents());
        assertEquals(15e6, a.getAverageTimestep(), 1e-6);
        assertEquals(Math.sqrt(50) * 1e6, a.getDeviationTimestep(), 1e-3);
        // 33 / 0.0707107 = 466.7, rounded to 467.
        assertEquals(467L, (long) a.getPointsDeviationTimestep());
        assertEquals(5e6, b.getAverageTimestep(), 1e-6);

        List<DbMySensor> sensors = app.getSensorDao().loadAll();
        assertEquals(1, sensors.size());
        DbMySensor t = sensors.get(0);
        // The totals mix runs: min Z 4 and resolutions Y 2 and Z 0.125 come from b, max Y 4 and
        // resolution X 0.25 from a.
        assertEquals(Arrays.asList(1f, 0f, 4f, 3f, 4f, 5.5f, .25f, 2f, .125f, 5_000_000L), Arrays.asList(t.getMinX(),
                t.getMinY(), t.getMinZ(), t.getMaxX(), t.getMaxY(), t.getMaxZ(), t.getResolutionX(),
                t.getResolutionY(), t.getResolutionZ(), t.getMinTimestep()));
        // The second run reused the existing sensor row rather than inserting a new one.
        assertEquals(t.getId(), (Long) b.getFkSensorId());
        List<DbInit> ofSensor = app.getInitDao()._queryDbMySensor_SensorToInit(t.getId());
        // The relation lists the inits in insertion order.
        assertEquals(Arrays.asList(a.getId(), b.getId()), Arrays.asList(ofSensor.get(0).getId(), ofSensor.get(1).getId()));
    }
}
