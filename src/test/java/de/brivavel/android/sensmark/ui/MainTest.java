/*
 * Starts Main over the emulated sensors and checks its list adapter: two header rows, for
 * initialization and the motion benchmark, then one row per sensor ordered by type label and name
 * with virtual sensors tagged. It also checks the dialog shown at first start, with Now and Later
 * buttons.
 */
package de.brivavel.android.sensmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private static String row(ListView list, int position) {
        // Builds each row fresh by passing no convert view, then joins its type and name texts
        // with " | ".
        android.view.View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.sensor_type)).getText() + " | "
                + ((TextView) v.findViewById(R.id.sensor_name)).getText();
    }

    @Test
    public void mainListsHeadersThenSensorsByTypeNameAndAsksToInitialize() {
        EmulatedSensors.install(RuntimeEnvironment.getApplication());
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs work posted during startup before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = main.findViewById(android.R.id.list);
        // Two headers plus seven emulated sensors.
        assertEquals(2 + 7, list.getAdapter().getCount());
        // The first header shows its title in the sensor_type view, so only the text left of the
        // separator is checked.
        assertEquals(main.getString(R.string.initialization), row(list, 0).split(" \\| ")[0]);
        assertEquals(main.getString(R.string.motion_benchmark),
                ((TextView) ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getText());
        String virtual = " " + main.getString(R.string.virtual);
        // The gravity and rotation vector rows carry the virtual label after their type, with the
        // names the emulator gives them.
        String[] expected = {
                main.getString(R.string.accelerometer) + " | Emulated Accelerometer",
                main.getString(R.string.gravity) + virtual + " | Gravity Sensor",
                main.getString(R.string.gyroscope) + " | Emulated Gyroscope",
                main.getString(R.string.light) + " | Emulated Light",
                main.getString(R.string.magnetic_field) + " | Emulated Magnetometer",
                main.getString(R.string.orientation) + " | Emulated Orientation",
                main.getString(R.string.rotation_vector) + virtual + " | Rotation Vector Sensor"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], row(list, 2 + i));
        }

        // A dialog is already showing right after startup, without any click.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.now), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals(main.getString(R.string.later), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }
}
