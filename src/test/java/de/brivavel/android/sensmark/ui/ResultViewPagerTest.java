/*
 * Drives the benchmark result screen end to end under Robolectric. Each test starts from emulated
 * sensors and a table of comparable devices, opens the sensor view in Main, follows the intent
 * Main fires into ResultViewPager, and checks the three result pages through assertPages. Some
 * tests record a benchmark live, with a Feeder pushing emulated events while the recording runs.
 * Others prepare the benchmark through EmulatedSensors.recorded and then use the results button.
 * All state is shared through the application's DAOs, and assertPages expects exactly one stored
 * benchmark whose initialization held 20 accelerometer events.
 */
package de.brivavel.android.sensmark.ui;

import static de.brivavel.android.sensmark.ui.fragment.SensorRealtimeFragmentTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.TextView;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.controller.ResultPagerAdapter;
import de.brivavel.android.sensmark.db.*;
import de.brivavel.android.sensmark.model.*;

import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResultViewPagerTest {
    /**
     * The application under test, cast to AppData for its DAOs and its localized strings.
     */
    private final AppData app = (AppData) RuntimeEnvironment.getApplication();
    private Sensor acc;

    @Before
    public void install() {
        // Index 0 of the installed emulated sensors is the accelerometer, the sensor that
        // assertPages checks against.
        acc = EmulatedSensors.install(app).get(0);
        // kept: same type, not Google; left out: Google, another type; this device's own row gives way to this run
        Object[][] stored = {{"Acme", "Phone A", 1, "Bosch", 1000000}, {"Goog", "Phone G", 1, EmulatedSensors.GOOGLE, 500},
                {"Acme", "Phone B", 4, "Bosch", 500}, {Build.BRAND, Build.MODEL, 1, "Bosch", 400}};
        // Each row holds brand, model, sensor type, vendor and points. The brand fills both of the
        // first two string fields, and the six trailing counters are all 1.
        for (Object[] d : stored) {
            app.getComparableDeviceDao().insert(new DbComparableDevice(null, "" + d[0], "" + d[0], "" + d[1], (int) d[2],
                    "" + d[3], (int) d[4], 1, 1, 1, 1, 1, 1));
        }
    }

    /**
     * Formats a resource string with arguments, so the expected texts follow the current locale
     * instead of a hard-coded language.
     */
    private String s(int id, Object... args) {
        return app.getString(id, args);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to seconds * 20 rounds of 50 ms, running the main looper's queued tasks after each
     * sleep so results posted from background work are delivered. For example, 10 seconds allows
     * 200 rounds. A timeout returns silently and leaves the next assertion to fail.
     */
    private static void idleUntil(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int t = 0; !done.getAsBoolean() && t < seconds * 20; t++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Main is paused and stopped the way Android does when another activity starts. The result
     * activity is then built from the intent Main recorded, so the caller must have triggered that
     * start first.
     */
    private ResultViewPager startedFrom(ActivityController<Main> main) {
        main.pause().stop();
        return Robolectric.buildActivity(ResultViewPager.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    /** The three pages of the stored benchmark; the init is EmulatedSensors.recorded(app, acc, 20). */
    private void assertPages(ResultViewPager pages) throws Exception {
        ViewPager pager = pages.findViewById(R.id.viewpager);
        ResultPagerAdapter adapter = (ResultPagerAdapter) pager.getAdapter();
        // Joining the three titles and the current index into one string lets a single assertion
        // check them all; the trailing 1 means the chart page is selected on opening.
        assertEquals(s(R.string.result_values) + s(R.string.result_chart) + s(R.string.result_floats)
                + 1, adapter.getPageTitle(0) + adapter.getPageTitle(1) + adapter.getPageTitle(2) + pager.getCurrentItem());
        assertTrue(pager.isShown() && pages.findViewById(R.id.indicator_tab).isShown());
        // get(0) relies on exactly one benchmark being stored.
        DbBenchmark stored = app.getBenchmarkDao().loadAll().get(0);
        View values = adapter.getItem(0).getView(), chart = adapter.getItem(1).getView(), floats = adapter.getItem(2).getView();
        // The tab and the newline pin the exact layout of the values text, not just the number.
        assertTrue(text(values, R.id.all_results).contains("Total Score:\t" + stored.getPointsTotal() + "\n"));
        assertTrue(text(values, R.id.all_results).contains(s(R.string.standard_deviation) + ": \t" + s(R.string.x) + ": " + stored.getDeviationX()));

        assertEquals(s(R.string.points_device_this, stored.getPointsTotal()), text(chart, R.id.text_headline));
        List<String> bars = new ArrayList<>(); // content: headline, subtitle, circle, chart, line, legend
        // Reads the private mDevices list by reflection from child 3 of the chart content, the
        // chart in the order given above.
        for (DeviceForComparison d : ReflectionHelpers.<List<DeviceForComparison>>getField(
                ((ViewGroup) chart.findViewById(R.id.result_content)).getChildAt(3), "mDevices")) {
            bars.add(d.getManufacturer() + " " + d.getModel() + " " + d.getBenchmarkPoints() + " " + d.isThisDevice());
        }
        // Manufacturer and model come out upper-cased. This device's seeded 400-point row is
        // replaced by the stored run, flagged true, and sorted below the 1000000-point device.
        assertEquals(List.of("ACME PHONE A 1000000 false", (Build.BRAND + " " + Build.MODEL).toUpperCase() + " "
                + stored.getPointsTotal() + " true"), bars);
        assertEquals(s(R.string.standard_deviation) + s(R.string.legend_number_samples)
                + s(R.string.legend_gravity), text(chart, R.id.legend_1) + text(chart, R.id.legend_4) + text(chart, R.id.legend_5));
        // Row 5 is the gravity legend, which the assertion above shows for this accelerometer
        // benchmark.
        assertTrue(chart.findViewById(R.id.legend_row_5).isShown());

        // Loading the floats finishes later, so the check waits up to 10 seconds for the float_x
        // view to appear.
        floats.findViewById(R.id.btn_load_floats).performClick();
        idleUntil(() -> floats.findViewById(R.id.float_x) != null, 10);
        StringBuilder initX = new StringBuilder();
        // Rebuilds the expected x column with the same generator and 0.5f parameter the 20-event
        // init used, one value per line with a trailing newline.
        for (int i = 0; i < 20; i++) {
            initX.append(EmulatedSensors.values(acc.getType(), i, 0.5f)[0]).append("\n");
        }
        assertEquals(initX.toString(), text(floats, R.id.float_x));
        String[] benchX = text(floats, R.id.float_x_benchmark).split("\n");
        // The benchmark column has one line per stored event.
        assertEquals((int) stored.getNumberEvents(), benchX.length);
        assertTrue(initX.toString().contains(benchX[benchX.length - 1] + "\n")); // one of the pattern's values
    }

    @Test
    public void benchmarkRecordsThenFillsTheThreePages() throws Exception {
        // A stored 20-event initialization makes the run button start a benchmark instead of
        // asking to initialize first, as the last test shows.
        EmulatedSensors.recorded(app, acc, 20).initialize();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // List position 2 is the accelerometer row.
        open(main.get(), 2).getView().findViewById(R.id.btn_run_benchmark).performClick();
        ResultViewPager pages = startedFrom(main);
        // The result screen first shows a warning, and recording begins only after its positive
        // button is pressed.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s(R.string.alert_benchmark), shadowOf(warning).getMessage());
        // The feeder starts before the confirmation, so events are already flowing when the
        // benchmark registers its listener.
        EmulatedSensors.Feeder feeder = new EmulatedSensors.Feeder(app, List.of(acc));
        feeder.start();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = pages.findViewById(R.id.viewpager);
        // The pager stays invisible while recording and turns visible once results are stored; the
        // test waits up to 30 seconds for that.
        assertEquals(View.INVISIBLE, pager.getVisibility());
        idleUntil(() -> pager.getVisibility() == View.VISIBLE, 30);
        feeder.finish();
        assertPages(pages);
    }

    @Test
    public void benchmarkOfAOneValueSensorStoresItsRun() throws Exception {
        Sensor light = EmulatedSensors.sensorManager(app).getDefaultSensor(Sensor.TYPE_LIGHT);
        EmulatedSensors.recorded(app, light, 20).initialize();
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        // List position 5 is the light sensor, which reports a single value per event.
        open(main.get(), 5).getView().findViewById(R.id.btn_run_benchmark).performClick();
        ResultViewPager pages = startedFrom(main);
        EmulatedSensors.Feeder feeder = new EmulatedSensors.Feeder(app, List.of(light));
        feeder.start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pager = pages.findViewById(R.id.viewpager);
        idleUntil(() -> pager.getVisibility() == View.VISIBLE, 30);
        feeder.finish();
        List<DbBenchmark> stored = app.getBenchmarkDao().loadAll();
        assertEquals(1, stored.size());
        // The live run stores more events than the 20 of the stored initialization.
        assertTrue(stored.get(0).getNumberEvents() > 20);
        // With only an x value per event, the stored maximum for y stays 0.
        assertEquals(0f, stored.get(0).getMaxY(), 0f);
    }

    @Test
    public void resultsButtonShowsStoredPagesWithoutRecording() throws Exception {
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        View view = open(main.get(), 2).getView(), results = view.findViewById(R.id.btn_benchmark_results);
        // The results button stays disabled while no benchmark is stored.
        assertFalse(results.isEnabled());
        view.findViewById(R.id.btn_run_benchmark).performClick(); // not initialized yet: now or later
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The message and the positive button's label are joined so one assertion checks both.
        assertEquals(s(R.string.alert_init_before_benchmark) + s(R.string.now),
                shadowOf(ask).getMessage() + "" + ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The negative answer leaves the sensor uninitialized and records nothing.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Stores an initialization and a 30-event benchmark directly, without any live recording.
        EmulatedSensors.recorded(app, acc, 20).initialize();
        EmulatedSensors.recorded(app, acc, 30).benchmark();
        // Pause and resume make the view look at storage again, which enables the button.
        main.pause().resume();
        assertTrue(results.isEnabled());
        results.performClick();
        ResultViewPager pages = startedFrom(main);
        // No listener is registered, so opening the results does not start a recording.
        assertTrue(shadowOf(EmulatedSensors.sensorManager(app)).getListeners().isEmpty());
        assertEquals(1, app.getBenchmarkDao().count());
        assertPages(pages);
    }
}
