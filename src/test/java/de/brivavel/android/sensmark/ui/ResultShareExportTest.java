/*
 * Opens a stored light-sensor result in ResultViewPager and exercises its share and save menus.
 * Short share sends a points line through a chooser, with a shortened link when a user id is
 * stored and a shortener answers. Long share mails the device and result text. Export writes one
 * sensor or all sensors to a text file under external storage and toasts either the folder or an
 * error. A local stub server and a socket that never answers serve as the shortener.
 */
package de.brivavel.android.sensmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.MySensor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.UrlShortenerStub;

@RunWith(RobolectricTestRunner.class)
public class ResultShareExportTest {
    private static final String NAME = "Emulated Light";
    // light: distinct X values (6) + resolution points of a 0.5 step averaged over three axes + 0 time points (even steps)
    private static final long TOTAL = 6 + (long) (Math.log10(33 / 0.5 / 3) * 1000);

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    /**
     * X rises by 0.5 each event from 100, so every X differs and the smallest step is 0.5;
     * timestamps every 10 ms from 1 s give equal intervals.
     */
    private MySensor record(int events) {
        MySensor s = new MySensor(Sensor.TYPE_LIGHT, NAME, EmulatedSensors.HARDWARE_VENDOR, false, app);
        for (int i = 0; i < events; i++) {
            s.getValuesX().add(100f + 0.5f * i);
            s.getValuesY().add(0f);
            s.getValuesZ().add(0f);
            s.getEventTimeInNanos().add(1_000_000_000L + i * 10_000_000L);
        }
        return s;
    }

    /** A stored init and benchmark of the light sensor, opened as the sensor view's Results button does. */
    private ResultViewPager openStoredResult() {
        EmulatedSensors.install(app);
        // Four init events, then six benchmark events whose first four repeat them, so differing
        // values count 6.
        record(4).initialize();
        record(6).benchmark();
        // A new MySensor for the same sensor supplies the stored benchmark total through
        // getDbBenchmark.
        app.setmSensor(new MySensor(Sensor.TYPE_LIGHT, NAME, EmulatedSensors.HARDWARE_VENDOR, false, app));
        // With EXTRA_PERFORM_BENCHMARK false, the pager is opened on the results stored above.
        Intent intent = new Intent(app, ResultViewPager.class)
                .putExtra("EXTRA_PERFORM_BENCHMARK", false)
                .putExtra("EXTRA_SENSOR_TYPE", Sensor.TYPE_LIGHT)
                .putExtra("EXTRA_BENCHMARK_RESULT_TOTAL", app.getmSensor().getDbBenchmark().getPointsTotal())
                .putExtra("EXTRA_SENSOR_NAME", NAME)
                .putExtra("EXTRA_SENSOR_VENDOR", EmulatedSensors.HARDWARE_VENDOR);
        ResultViewPager pager = Robolectric.buildActivity(ResultViewPager.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private static void choose(ResultViewPager pager, int menuItem, int option) {
        // The selection must be handled; the option list dialog it opens is then clicked at
        // position option.
        assertTrue(pager.onOptionsItemSelected(shadowOf(pager).getOptionsMenu().findItem(menuItem)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent sent(ResultViewPager pager) {
        // Shares go through a chooser wrapping an ACTION_SEND intent, which is returned for its
        // extras.
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void shortShareSendsPointsAndALinkTheShortenerIssued() throws Exception {
        ResultViewPager pager = openStoredResult();
        String text = pager.getString(R.string.share_text_short, pager.getString(R.string.light),
                Build.MANUFACTURER.toUpperCase(), Build.MODEL, TOTAL);

        // No user id is stored yet, so the text carries no link.
        choose(pager, R.id.menu_share, 0);
        assertEquals(text, sent(pager).getStringExtra(Intent.EXTRA_TEXT));

        app.getSharedPreferences(MyConstants.PREFERENCES, 0).edit().putInt(MyConstants.PREF_USER, 42).commit();
        // The stub listens on the port named by the sensmark.shortener.port property, and the link
        // must begin with the loopback address and that port.
        int port = Integer.getInteger("sensmark.shortener.port");
        UrlShortenerStub stub = UrlShortenerStub.start(port);
        try {
            choose(pager, R.id.menu_share, 0);
            String shared = sent(pager).getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(shared, shared.startsWith(text + " 127.0.0.1:" + port + "/"));
            HttpURLConnection c = (HttpURLConnection) new URL("http://" + shared.substring(text.length() + 1)).openConnection();
            // Redirects are not followed, so the stub's 301 and its Location header, ending in the
            // user id path, can be inspected.
            c.setInstanceFollowRedirects(false);
            assertEquals(301, c.getResponseCode());
            assertTrue(c.getHeaderField("Location"), c.getHeaderField("Location").endsWith("/sm/42"));
        } finally {
            stub.stop();
        }
    }

    @Test
    public void shortShareWaitsOnlyBrieflyForAShortenerThatDoesNotAnswer() throws Exception {
        ResultViewPager pager = openStoredResult();
        app.getSharedPreferences(MyConstants.PREFERENCES, 0).edit().putInt(MyConstants.PREF_USER, 42).commit();
        String text = pager.getString(R.string.share_text_short, pager.getString(R.string.light),
                Build.MANUFACTURER.toUpperCase(), Build.MODEL, TOTAL);
        String shortener = System.getProperty("sensmark.url.shortener");
        // Backlog of one on loopback: connections are accepted but nothing is read or answered, so
        // the share has to give up on its own.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("sensmark.url.shortener", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // A daemon timer closes the socket after 20 s, ending any request still waiting on it.
            new Timer(true).schedule(new TimerTask() {
                public void run() {
                    try { silent.close(); } catch (IOException e) { }
                }
            }, 20_000);
            long start = System.currentTimeMillis();
            choose(pager, R.id.menu_share, 0);
            // It must finish in under ten seconds, and the text is sent without a link.
            assertTrue(System.currentTimeMillis() - start < 10_000);
            assertEquals(text, sent(pager).getStringExtra(Intent.EXTRA_TEXT));
        } finally {
            System.setProperty("sensmark.url.shortener", shortener);
        }
    }

    @Test
    public void longShareMailsTheDeviceAndTheResultString() {
        ResultViewPager pager = openStoredResult();
        // Option 1 is the long share, whose subject names the sensor type.
        choose(pager, R.id.menu_share, 1);
        Intent mail = sent(pager);
        assertEquals(pager.getString(R.string.share_email_subject, pager.getString(R.string.light)),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail text begins with the brand and device lines and includes tab-separated fields
        // such as sensor name, total and event score.
        assertTrue(text, text.startsWith("Brand: " + Build.BRAND + "\nDevice: " + Build.DEVICE));
        assertTrue(text, text.contains("Sensor Name:\t" + NAME + "\n"));
        assertTrue(text, text.contains("\nTotal Score:\t" + TOTAL + "\n"));
        assertTrue(text, text.contains("\nEvent Score:\t6\n"));
    }

    private static String export(ResultViewPager pager, int option) throws InterruptedException {
        // Reset so that a toast from an earlier export is not mistaken for this one.
        ShadowToast.reset();
        choose(pager, R.id.menu_save, option);
        // Polls up to 200 × 25 ms = 5 s, idling the looper, since the toast can come after the
        // click returns.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void exportWritesOneOrAllSensorsAndToastsTheFolderOrTheError() throws Exception {
        ResultViewPager pager = openStoredResult();
        File dir = new File(Environment.getExternalStorageDirectory() + "/data/", "SensMark");
        // The success toast is the trimmed message plus the folder path.
        String saved = pager.getString(R.string.export_success).trim() + " " + dir;

        assertEquals(saved, export(pager, 0));
        // Option 0 writes only this sensor, in a file named after it.
        String one = new String(Files.readAllBytes(new File(dir, "SensMark - " + NAME + ".txt").toPath()));
        assertTrue(one, one.startsWith("Brand: " + Build.BRAND));
        assertTrue(one, one.contains("Sensor Name:\t" + NAME + "\n"));
        assertTrue(one, one.contains("\nTotal Score:\t" + TOTAL + "\n"));

        assertEquals(saved, export(pager, 1));
        String all = new String(Files.readAllBytes(
                new File(dir, "SensMark - " + Build.BRAND.toUpperCase() + " " + Build.MODEL + ".txt").toPath()));
        for (Sensor s : EmulatedSensors.sensorManager(app).getSensorList(Sensor.TYPE_ALL)) {
            // Each sensor section is introduced by a separator line and blank lines before its
            // name.
            assertTrue(all, all.contains("=========================\n\n\nSensor Name:\t" + s.getName() + "\n"));
        }
        assertEquals(7, all.split("=========================").length - 1);
        // Seven sections, one per installed sensor, and only the light section carries the stored
        // total.
        assertEquals(1, all.split("Total Score:\t" + TOTAL + "\n").length - 1);

        // the folder's place taken by a file: the write fails and the error is toasted
        for (File f : dir.listFiles()) f.delete();
        // Emptying the folder and putting a plain file in its place makes the write fail.
        assertTrue(dir.delete() && dir.createNewFile());
        assertEquals(pager.getString(R.string.export_error), export(pager, 0));
    }
}
