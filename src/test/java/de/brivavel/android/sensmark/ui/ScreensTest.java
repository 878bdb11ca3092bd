/*
 * Checks behaviour that spans several screens. The refresh-rate preference is set through Settings
 * and changes how many events the open sensor view draws. The orientation toggle is stored and
 * applied by other activities. A large landscape screen shows two panes, with a fullscreen menu
 * item that hides the list. The help and about screens show sensor lists, a fun fact and a browser
 * link. Events are pushed to listeners on the test thread through the shadow sensor manager, and
 * drawing is counted through the values held by app.getmSensor().
 */
package de.brivavel.android.sensmark.ui;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.ArrayList;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.ui.fragment.SensorRealtimeFragment;
import de.brivavel.android.sensmark.ui.fragment.StaticTextFragment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, including fragment transactions started by
     * clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openFirstSensor(Main main) {
        ListView list = main.findViewById(android.R.id.list);
        // Position 2 is the accelerometer row; in the two-pane layout the sensor view fills the
        // right container.
        list.performItemClick(null, 2, list.getAdapter().getItemId(2));
        idle();
    }

    /**
     * Event i carries x = i with y and z at 0 and timestamp i, so every event differs.
     */
    private void send(Sensor s, int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(EmulatedSensors.sensorManager(app)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(s).setValues(new float[]{i, 0, 0}).setTimestamp(i).build(), s);
        }
    }

    /** n events in just over a second set the view's rate; returns how many of the next 100 it draws. */
    private int measureThenCountDrawn(Sensor s, int n) throws InterruptedException {
        // n - 1 events, a pause of just over a second, then one more gives n events in the
        // measuring window. For example, n = 31 measures 31 events a second.
        send(s, n - 1);
        Thread.sleep(1050);
        send(s, 1);
        // Taken after the measurement, so only the following 100 events are counted.
        int before = app.getmSensor().getValuesX().size();
        send(s, 100);
        Thread.sleep(500); // the view's no-data check (1.5 s after the first event) passes with the graph shown
        return app.getmSensor().getValuesX().size() - before;
    }

    @Test
    public void refreshRateSettingIsStoredAndRethrottlesTheOpenSensorView() throws Exception {
        Sensor accelerometer = EmulatedSensors.install(app).get(0);
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
        Main main = mc.get();
        openFirstSensor(main);
        assertEquals(100, measureThenCountDrawn(accelerometer, 31)); // 31/s below the default 50: all

        shadowOf(main).clickMenuItem(R.id.menu_preferences);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Main is paused before Settings opens, so its resume later picks up the new preference.
        mc.pause();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        idle();
        ListView prefs = settings.getListView();
        // The first preference row is the refresh rate, and it opens a slider dialog.
        prefs.performItemClick(prefs.getAdapter().getView(0, null, prefs), 0, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(R.id.dialog_slider_seek_bar)).setProgress(9);
        assertEquals("10", ((TextView) dialog.findViewById(R.id.dialog_slider_current_value)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The -1 default separates a missing key from a stored value.
        assertEquals(10, PreferenceManager.getDefaultSharedPreferences(app).getInt("uiRefreshRate", -1));

        mc.resume();
        // On resume the view shows wait_for_throttle while it measures the rate again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.wait_for_throttle).getVisibility());
        assertEquals(10, measureThenCountDrawn(accelerometer, 101)); // measured again, 101/s at 10: every 10th
    }

    @Test
    public void orientationToggleIsKeptAndAppliedByOtherScreens() {
        ActivityController<Main> mc = Robolectric.buildActivity(Main.class).setup();
        Main main = mc.get();
        // Main starts in portrait.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // The toggle is stored, so a HelpActivity created afterwards starts in landscape.
        shadowOf(main).clickMenuItem(R.id.menu_orientation);
        mc.pause();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, help.getRequestedOrientation());

        // Toggling on the help screen flips the stored value back, and Main applies it on resume.
        shadowOf(help).clickMenuItem(R.id.menu_orientation);
        mc.resume();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void largeLandscapeShowsTwoPanesAndFullscreenTogglesTheList() {
        EmulatedSensors.install(app);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        ViewGroup right = main.findViewById(R.id.right_fragment_container);
        // Before any choice the right pane holds the static welcome text.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.right_fragment_container) instanceof StaticTextFragment);
        ArrayList<View> welcome = new ArrayList<>();
        right.findViewsWithText(welcome, main.getString(R.string.welcome_title), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view in the right pane carries the welcome title.
        assertEquals(1, welcome.size());

        openFirstSensor(main);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.right_fragment_container) instanceof SensorRealtimeFragment);
        assertEquals("Emulated Accelerometer", ((TextView) right.findViewById(R.id.text_name)).getText().toString());

        View list = main.findViewById(R.id.sensor_list_fragment);
        MenuItem fullscreen = shadowOf(main).getOptionsMenu().findItem(R.id.menu_fullscreen);
        // The fullscreen item is visible here in the two-pane layout.
        assertTrue(fullscreen.isVisible());
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each click flips the list between GONE and VISIBLE and swaps the icon between the
        // pressed and normal zoom drawables, identified by resource id.
        shadowOf(main).clickMenuItem(R.id.menu_fullscreen);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(R.drawable.btn_zoom_page_press, shadowOf(fullscreen.getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(R.id.menu_fullscreen);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(R.drawable.btn_zoom_page_normal, shadowOf(fullscreen.getIcon()).getCreatedFromResId());
    }

    @Test
    public void helpSplitsPhysicalAndVirtualSensorsAndAboutLogosOpenTheBrowser() {
        EmulatedSensors.install(app);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Every listed sensor line starts with a bullet and a space.
        String b = "\u2022 ";
        // Each installed emulated physical sensor appears with its localized type in parentheses,
        // one per line with no trailing newline.
        assertEquals(b + "Emulated Accelerometer (" + help.getString(R.string.accelerometer) + ")\n"
                        + b + "Emulated Gyroscope (" + help.getString(R.string.gyroscope) + ")\n"
                        + b + "Emulated Light (" + help.getString(R.string.light) + ")\n"
                        + b + "Emulated Magnetometer (" + help.getString(R.string.magnetic_field) + ")\n"
                        + b + "Emulated Orientation (" + help.getString(R.string.orientation) + ")",
                ((TextView) help.findViewById(R.id.physical_sensors)).getText().toString());
        // Virtual sensors are listed by name only, without a type.
        assertEquals(b + "Gravity Sensor\n" + b + "Rotation Vector Sensor",
                ((TextView) help.findViewById(R.id.virtual_sensors)).getText().toString());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The fun fact is trimmed and followed by a space and the computed figure.
        assertEquals(about.getString(R.string.fun_fact).trim() + " 3.5303614 * 10^(-7)",
                ((TextView) about.findViewById(R.id.gravity_death_star)).getText().toString());
        // Tapping the logo starts a browsable VIEW intent instead of navigating inside the app.
        about.findViewById(R.id.rub_logo).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("http://university.example.org/", browser.getDataString());
    }
}
