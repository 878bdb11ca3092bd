/*
 * Exercises the live sensor view: static sensor info, current, min, max, mean and deviation per
 * axis, the graph, the info toggle, the sampling-rate menu, and the throttle that picks which
 * events are drawn. Each test resets the static sRate and installs emulated sensors. It then
 * builds Main, opens a list row through open (also used by the other test classes), and sends
 * emulated events on the test thread, inspecting views and app.getmSensor(). Until the view knows
 * the event rate, from a stored initialization or by measuring, it shows wait_for_throttle instead
 * of the realtime panel.
 */
package de.brivavel.android.sensmark.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.hardware.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import de.brivavel.android.sensmark.*;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.model.GraphViewXYZ;
import de.brivavel.android.sensmark.ui.Main;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SensorRealtimeFragmentTest {
    private final AppData app = (AppData) RuntimeEnvironment.getApplication();
    private List<Sensor> sensors;
    private ActivityController<Main> main;
    private SensorRealtimeFragment fragment;
    private View view;

    @Before
    public void install() {
        // sRate is static and would otherwise carry a previous test's choice. 0 equals
        // SensorManager.SENSOR_DELAY_FASTEST.
        ReflectionHelpers.setStaticField(SensorRealtimeFragment.class, "sRate", 0);
        sensors = EmulatedSensors.install(app);
    }

    /** Taps the list row at this position; returns the fragment put in place of the list. */
    public static SensorRealtimeFragment open(Main main, int position) {
        ListView list = main.findViewById(android.R.id.list);
        // Position and id select the row; the first child is passed only as the clicked view.
        list.performItemClick(list.getChildAt(0), position, list.getAdapter().getItemId(position));
        idle();
        // On the default single-pane layout the sensor view replaces the list in
        // single_fragment_container.
        return (SensorRealtimeFragment) main.getSupportFragmentManager().findFragmentById(R.id.single_fragment_container);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openView(int position) {
        fragment = open(main.get(), position);
        view = fragment.getView();
    }

    private void back() {
        main.get().onBackPressed();
        idle();
    }

    /** The sensor's i-th emulated event, delivered on the main thread as Android does for this listener. */
    private void send(Sensor s, int i) {
        // Uses the same generator and 0.5f parameter as EmulatedSensors.recorded, so live and
        // stored values match.
        shadowOf(EmulatedSensors.sensorManager(app)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(s).setValues(EmulatedSensors.values(s.getType(), i, 0.5f)).setTimestamp(i).build(), s);
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String cell(int axis, String column) {
        // Builds ids such as y_min from axis 0 to 2 and a column name; an unknown name yields id 0
        // and the lookup then fails.
        return text(app.getResources().getIdentifier("xyz".charAt(axis) + "_" + column, "id", app.getPackageName()));
    }

    private boolean shown(int id) {
        return view.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void setRefreshRate(int valuesPerSecond) {
        // Writes the default shared-preferences file read through PreferenceManager, and commit is
        // synchronous so the next event already sees the value.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("uiRefreshRate", valuesPerSecond).commit();
    }

    @Test
    public void sensorViewShowsInfoLiveValuesAndRate() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup();
        Sensor acc = sensors.get(0);
        openView(2);
        // The opening time anchors the wait past the 3-second statistics window below.
        long resumed = System.currentTimeMillis();
        String unit = " " + app.getString(R.string.unit_accelerometer), vendor = acc.getVendor();
        // Min delay is shown in microseconds, power in mA, and range and resolution carry the
        // unit.
        assertEquals(String.join("|", "Emulated Accelerometer", app.getString(R.string.accelerometer) + " by " + vendor,
                app.getString(R.string.desc_accelerometer), "100.0" + unit, "10000 \u00b5s", "0.5 mA", "0.01" + unit, vendor, "0"),
                String.join("|", text(R.id.text_name), text(R.id.text_type_name), text(R.id.text_sensor_description),
                        text(R.id.val_max_range), text(R.id.val_min_delay), text(R.id.val_power),
                        text(R.id.val_max_resolution), text(R.id.val_vendor), text(R.id.val_version)));
        // Before any data arrives only the axis image is shown.
        assertTrue(shown(R.id.img_axis_sensor_container) && !shown(R.id.include_info) && !shown(R.id.include_realtime));
        assertTrue(shadowOf(main.get()).getOptionsMenu().findItem(R.id.menu_rate).isVisible());

        // about 40 events a second, fewer than the default 50 values a second: once measured, each event is drawn
        for (int i = 0; !shown(R.id.include_realtime) && i < 200; i++) {
            send(acc, i);
            Thread.sleep(25);
        }
        for (int i = 1; i < 8; i++) {
            send(acc, i);
        }
        // Waits until more than 3.1 s have passed since opening, so the next event recomputes the
        // statistics.
        while (System.currentTimeMillis() < resumed + 3100) {
            Thread.sleep(20);
        }
        send(acc, 8); // deviation and mean, worked out at most every 3 s: here of events 1 to 8
        // Polls for up to about 3 seconds until the deviation text is filled.
        for (int t = 0; text(R.id.z_deviation).isEmpty() && t < 300; t++) {
            Thread.sleep(10);
            idle();
        }
        // events 1..8 move each axis by -0.25, 0.25, 0.75, -0.75 twice: mean = base, sample deviation sqrt(2.5 / 7);
        // event 1 seeds min and max, so both texts come from later events
        double[] base = {0.2, 0.4, 9.8};
        // Event 8 repeats event 4's offset of -0.75, so current and min both equal event 4, and
        // max is event 3's +0.75. The deviation is 4 * (0.0625 + 0.5625) = 2.5 squared offsets
        // over n - 1 = 7.
        float[] low = EmulatedSensors.values(acc.getType(), 4, 0.5f), high = EmulatedSensors.values(acc.getType(), 3, 0.5f);
        for (int a = 0; a < 3; a++) {
            assertEquals(low[a] + "|" + low[a] + "|" + high[a], cell(a, "current") + "|" + cell(a, "min") + "|" + cell(a, "max"));
            assertEquals(base[a], Double.parseDouble(cell(a, "average")), 1e-6);
            assertEquals(Math.sqrt(2.5 / 7), Double.parseDouble(cell(a, "deviation")), 1e-6);
        }
        ViewGroup content = view.findViewById(R.id.main);
        // The graph is the last child of the content layout.
        View graph = content.getChildAt(content.getChildCount() - 1);
        assertTrue(graph instanceof GraphViewXYZ && graph.isShown());
        view.findViewById(R.id.toggle_info_values).performClick();
        assertTrue(shown(R.id.include_info) && !shown(R.id.include_realtime) && !graph.isShown());

        // four rates, slowest first; a choice registers the listener again and measures the rate anew
        shadowOf(main.get()).clickMenuItem(R.id.menu_rate);
        AlertDialog rates = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = rates.getListView().getAdapter();
        // The first item's text and the item count are checked together.
        assertEquals(app.getString(R.string.rate_normal) + 4, items.getItem(0).toString() + items.getCount());
        // Item 2 sets SENSOR_DELAY_GAME, as the next assertion shows.
        shadowOf(rates).clickOnItem(2);
        idle();
        assertEquals(SensorManager.SENSOR_DELAY_GAME, SensorRealtimeFragment.getsRate());
        // Choosing a rate registers the fragment again as the listener for the same sensor.
        assertTrue(shadowOf(EmulatedSensors.sensorManager(app)).hasListener(fragment, acc));
        send(acc, 9);
        // After the new rate, incoming events show the waiting view again until measuring ends.
        assertTrue(shown(R.id.wait_for_throttle) && !shown(R.id.include_realtime));

        back();
        // The rate item is shown only while a sensor view is open.
        assertFalse(shadowOf(main.get()).getOptionsMenu().findItem(R.id.menu_rate).isVisible());
        Sensor light = sensors.get(3);
        EmulatedSensors.recorded(app, light, 40).initialize(); // a known rate: after the first, each one-value event is drawn
        openView(5); // light: one axis
        // A one-axis sensor hides the y and z rows and the axis image.
        assertTrue(!shown(R.id.row_y) && !shown(R.id.row_values_y) && !shown(R.id.row_z) && !shown(R.id.row_values_z)
                && shown(R.id.row_values_x) && !shown(R.id.img_axis_sensor_container));
        send(light, 0);
        send(light, 1);
        assertEquals(String.valueOf(EmulatedSensors.values(Sensor.TYPE_LIGHT, 1, 0.5f)[0]), cell(0, "current"));
        // The one drawn light event contributes a y of 0.
        assertEquals(List.of(0f), app.getmSensor().getValuesY());
        back();
        // Position 8 is the rotation vector, drawn with the globe image.
        openView(8); // rotation vector
        ImageView axes = view.findViewById(R.id.img_axis_sensor);
        assertEquals(R.drawable.img_axis_globe, shadowOf(axes.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noDataTimeoutShowsTheGraphUnlessTheViewWasLeft() throws Exception {
        // Exceptions on other threads would not fail the test, so they are collected and the
        // previous handler is restored in finally.
        List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            main = Robolectric.buildActivity(Main.class).setup();
            openView(2);
            send(sensors.get(0), 0); // the first event arms the 1.5 s no-data timeout
            // Leaving before the 1.5 s timeout fires: after the wait, that timeout must throw
            // nothing on the view it belonged to.
            back();
            Thread.sleep(2000);
            idle();
            openView(2);
            send(sensors.get(0), 0); // a sensor at rest: no further event
            Thread.sleep(2000);
            idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // An empty list shows the pending timeout ran without throwing.
        assertEquals(List.of(), uncaught);
        // With no second event, the timeout alone replaces the waiting view with the graph.
        assertTrue(shown(R.id.include_realtime) && !shown(R.id.wait_for_throttle));
    }

    @Test
    public void throttleFollowsRateAndRefreshPreference() {
        Sensor acc = sensors.get(0), gyro = sensors.get(2);
        EmulatedSensors.recorded(app, acc, 40).initialize(); // the stored init gives 40 / 10 = 4 events a second
        // 1 value a second against 4 events a second.
        setRefreshRate(1);
        main = Robolectric.buildActivity(Main.class).setup();
        openView(2);
        // 4 events a second at 1 value a second: counts 0 (drawn), 1, 2, 3, then 4 wraps to 0 unseen
        for (int i = 0; i < 13; i++) {
            send(acc, i);
        }
        // Only drawn events reach the values list, so 3 of the 13 are there.
        assertEquals(3, app.getmSensor().getValuesX().size());
        setRefreshRate(50); // more values wanted than events come: each event drawn
        // Changing the preference while the view is open makes it re-throttle at once.
        assertTrue(shown(R.id.wait_for_throttle) && !shown(R.id.include_realtime));
        for (int i = 0; i < 6; i++) {
            send(acc, i);
        }
        // Five of the six events are added.
        assertEquals(3 + 5, app.getmSensor().getValuesX().size());

        // no stored init: the rate is measured; 500 values a second means each event, however fast they come
        back();
        setRefreshRate(500);
        // Position 4 is the gyroscope, which has no stored initialization.
        openView(4);
        int measured = 0;
        // No cap: the loop relies on the view ending its measurement.
        while (!shown(R.id.include_realtime)) {
            send(gyro, measured++);
        }
        assertTrue(measured > 1000);
        for (int i = 0; i < 10; i++) {
            send(gyro, i);
        }
        // None of the events sent while measuring are in the list, only these ten.
        assertEquals(10, app.getmSensor().getValuesX().size());
    }
}
