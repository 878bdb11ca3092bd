/*
 * Tests UploadService end to end. Uploads go to a server on the port set by the
 * sensmark.upload.port property, either UploadServerStub or the small HttpServer from serve, and
 * services run through StartedServices. After recording accelerometer data and running uploads,
 * the tests check several results: the stored user id, the uploaded flags on init and benchmark
 * rows, and the comparable devices taken from answers. They also check toasts, UPLOAD_RESPONSE
 * broadcasts and the help screen's device link.
 */
package de.brivavel.android.sensmark.controller.async;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.hardware.Sensor;
import android.os.Build;
import android.view.*;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import de.brivavel.android.sensmark.EmulatedSensors;
import de.brivavel.android.sensmark.R;
import de.brivavel.android.sensmark.StartedServices;
import de.brivavel.android.sensmark.controller.AppData;
import de.brivavel.android.sensmark.db.*;
import de.brivavel.android.sensmark.helper.MyConstants;
import de.brivavel.android.sensmark.model.*;
import de.brivavel.android.sensmark.ui.*;

import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.UploadServerStub;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    /**
     * The property must be set: Integer.getInteger returns null otherwise, and unboxing it fails
     * when the class loads.
     */
    private static final int PORT = Integer.getInteger("sensmark.upload.port");
    private static final int N = 50;
    private static final String ACC = "Emulated Accelerometer", VENDOR = EmulatedSensors.HARDWARE_VENDOR;
    /**
     * The test thread writes it and the server's handler thread reads it on each request, hence
     * volatile; tests change it between uploads.
     */
    private static volatile String answer;

    private final AppData app = (AppData) RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        EmulatedSensors.install(app);
    }

    /**
     * A MySensor with the accelerometer's identity and no events, used to reach what was stored
     * for it, such as its init and benchmark rows.
     */
    private MySensor stored() { return new MySensor(Sensor.TYPE_ACCELEROMETER, ACC, VENDOR, false, app); }

    /** The emulated accelerometer holding N events as the Feeder would send them. */
    private MySensor accelerometer() {
        // Each call builds a new MySensor with the same N events, so initialize and benchmark run
        // on separate but equal objects.
        return EmulatedSensors.recorded(app, EmulatedSensors.sensorManager(app).getDefaultSensor(Sensor.TYPE_ACCELEROMETER), N);
    }

    private SharedPreferences prefs() { return app.getSharedPreferences(MyConstants.PREFERENCES, 0); }

    /** The first init of a sensor's JSON or of an upload body. */
    private static JSONObject initOf(JSONObject o) throws Exception {
        // An upload body wraps sensors in a sensors array; the first sensor is taken, then its
        // first initialization.
        if (o.has("sensors")) o = o.getJSONArray("sensors").getJSONObject(0);
        return o.getJSONArray("initialization").getJSONObject(0);
    }

    private static ChartView chart(View v) {
        if (v instanceof ChartView) return (ChartView) v;
        // Depth-first search of the view tree: the first ChartView found wins, and null means
        // there is none.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ChartView c = chart(((ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    @Test
    public void uploadStoresUserMarksRowsStoresComparableDevicesAndHelpShowsTheLink() throws Exception {
        UploadServerStub stub = UploadServerStub.start(PORT);
        try {
            HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            String idLabel = app.getString(R.string.sensmark_info_device_id);
            // Before any user id is stored, the help screen shows a question mark and its link has
            // no click listener.
            assertEquals(idLabel + " ?", text(help, R.id.sensmark_device_id));
            assertFalse(help.findViewById(R.id.sensmark_device_id_url).hasOnClickListeners());

            // another device has sent an accelerometer benchmark to the server before
            HttpURLConnection c = (HttpURLConnection) new URL(stub.url()).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // This body, acme a1 with 5000 points and 700 events, is what later comes back as
                // the comparable device ACME|A1|5000|700.
                out.write(("{\"user\":-1,\"device\":{\"brand\":\"acme\",\"model\":\"a1\"},\"sensors\":[{\"type\":1,\"vendor\":\""
                        + VENDOR + "\",\"initialization\":[{\"benchmark\":[{\"pointsTotal\":5000,\"numberEvents\":700}]}]}]}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());

            // the app's start: two hidden uploads; nothing is recorded yet
            assertEquals(2, StartedServices.runAll(app));
            int user = prefs().getInt(MyConstants.PREF_USER, -1);
            // The start uploads must have stored a positive user id.
            assertTrue(user > 0);

            accelerometer().initialize();
            accelerometer().benchmark();
            DbInit init = app.getInitDao().loadAll().get(0);
            DbBenchmark bench = app.getBenchmarkDao().loadAll().get(0);

            Main main = Robolectric.buildActivity(Main.class).setup().get();
            // Handling the menu item starts one UploadService intent, which runAll then runs.
            assertTrue(shadowOf(main).clickMenuItem(R.id.menu_upload));
            assertEquals(1, StartedServices.runAll(app));

            List<JSONObject> received = stub.received();
            // Index 2 carries the init, with all N events and the stored init's date as its
            // timestamp; index 3 carries the benchmark with the same total points.
            assertEquals(4, received.size());
            JSONObject sentInit = initOf(received.get(2));
            assertEquals(user, received.get(2).getInt("user"));
            assertEquals(init.getDate().getTime(), sentInit.getLong("timestamp"));
            assertEquals(N, sentInit.getJSONArray("events").length());
            JSONObject sentBench = initOf(received.get(3)).getJSONArray("benchmark").getJSONObject(0);
            assertEquals(bench.getPointsTotal().longValue(), sentBench.getLong("pointsTotal"));

            assertEquals(user, prefs().getInt(MyConstants.PREF_USER, -1));
            assertTrue(prefs().getBoolean(MyConstants.PREF_INIT_UPLOAD, false));
            assertEquals(1, app.getInitDao().queryBuilder().where(DbInitDao.Properties.Uploaded.eq(true)).count());
            assertEquals(1, app.getBenchmarkDao().queryBuilder().where(DbBenchmarkDao.Properties.Uploaded.eq(true)).count());
            // the answer at the start held acme's means; answers within 30 minutes replace nothing
            List<DbComparableDevice> cmp = app.getComparableDeviceDao().loadAll();
            assertEquals(1, cmp.size());
            DbComparableDevice d = cmp.get(0);
            // Brand and model come back upper-cased, and the points are the other device's 5000
            // total and 700 events.
            assertEquals("ACME|A1|5000|700", d.getDeviceBrand() + "|" + d.getDeviceModel() + "|" + d.getPointsTotal() + "|" + d.getPointsEvents());
            assertEquals(1, app.getUpdateComparableDeviceDao().count());
            assertEquals("Upload received: 0 benchmark(s)", ShadowToast.getTextOfLatestToast());

            // a second upload sends nothing already uploaded
            shadowOf(main).clickMenuItem(R.id.menu_upload);
            // The second run still executes one service, but the count of received bodies stays at
            // 4.
            assertEquals(1, StartedServices.runAll(app));
            assertEquals(4, stub.received().size());

            // the result chart draws the stored device beside this one
            app.setmSensor(stored());
            Intent results = new Intent(app, ResultViewPager.class).putExtra("EXTRA_PERFORM_BENCHMARK", false)
                    .putExtra("EXTRA_SENSOR_TYPE", Sensor.TYPE_ACCELEROMETER).putExtra("EXTRA_SENSOR_NAME", ACC)
                    .putExtra("EXTRA_SENSOR_VENDOR", VENDOR).putExtra("EXTRA_BENCHMARK_RESULT_TOTAL", bench.getPointsTotal().longValue());
            ResultViewPager pager = Robolectric.buildActivity(ResultViewPager.class, results).setup().get();
            shadowOf(getMainLooper()).idle();
            // The chart's private device list is read by reflection. Collecting the bars in a set
            // makes the check ignore their order. This device's bar uses Build's brand and model,
            // upper-cased, with its own benchmark total.
            List<DeviceForComparison> drawn = ReflectionHelpers.getField(chart(pager.getWindow().getDecorView()), "mDevices");
            Set<String> bars = new HashSet<>();
            for (DeviceForComparison b : drawn) bars.add(b.getManufacturer() + "|" + b.getModel() + "|" + b.getBenchmarkPoints());
            assertEquals(new HashSet<>(Arrays.asList("ACME|A1|5000",
                    Build.BRAND.toUpperCase() + "|" + Build.MODEL.toUpperCase() + "|" + bench.getPointsTotal())), bars);

            help = Robolectric.buildActivity(HelpActivity.class).setup().get();
            assertEquals(idLabel + " " + user, text(help, R.id.sensmark_device_id));
            TextView link = help.findViewById(R.id.sensmark_device_id_url);
            // After the upload, the link text ends in /sm/ and the user id. A click opens that
            // address with ACTION_VIEW, and a long click starts an intent whose EXTRA_INTENT holds
            // a share text containing the same address.
            assertTrue(link.getText().toString().endsWith("/sm/" + user));
            link.performClick();
            Intent view = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().endsWith("/sm/" + user));
            link.performLongClick();
            Intent share = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(view.getDataString()));
        } finally {
            // Stopped in finally so the port is free for the next test.
            stub.stop();
        }
    }

    /** A server on the upload port that answers every post with answer. */
    private static HttpServer serve(String first) throws Exception {
        answer = first;
        // Bound to the loopback address on the upload port; a backlog of 0 leaves the queue length
        // to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", ex -> {
            // The request body is read completely before answering. Every answer has HTTP status
            // 200, so answers differ only in the JSON code field.
            ex.getRequestBody().readAllBytes();
            byte[] b = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        return server;
    }

    @Test
    public void answerOtherThan200ChangesNothing() throws Exception {
        accelerometer().initialize();
        // HTTP 200 but code 500 in the body. The test expects no user id, the init still not
        // uploaded, no comparable device, and the body's msg as the toast.
        HttpServer server = serve("{\"code\":500,\"user\":7,\"msg\":\"Server error\"}");
        try {
            StartedServices.run(new Intent(app, UploadService.class).putExtra("EXTRA_UPLOAD_COLLECTED_DATA", true));
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        assertFalse(prefs().contains(MyConstants.PREF_USER));
        assertFalse(app.getInitDao().loadAll().get(0).getUploaded());
        assertEquals(0, app.getComparableDeviceDao().count());
        assertEquals("Server error", ShadowToast.getTextOfLatestToast());
    }

    private List<String> uploadResponses() {
        List<String> results = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Results are kept in broadcast order; other actions are ignored.
            if (UploadService.UPLOAD_RESPONSE.equals(i.getAction())) results.add(i.getStringExtra("result"));
        }
        return results;
    }

    @Test
    public void hiddenUploadBroadcastsOnlyCode205() throws Exception {
        accelerometer().initialize();
        HttpServer server = serve("{\"code\":200,\"user\":5,\"msg\":\"ok\",\"compare\":[]}");
        try {
            // Both start uploads are hidden: a code 200 answer stores user 5 but broadcasts
            // nothing.
            assertEquals(2, StartedServices.runAll(app));
            assertEquals(5, prefs().getInt(MyConstants.PREF_USER, -1));
            assertEquals(Collections.emptyList(), uploadResponses());

            answer = "{\"code\":205,\"msg\":\"Please update\"}";
            StartedServices.run(new Intent(app, UploadService.class).putExtra("HIDDEN_UPLOAD", true));
            shadowOf(getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        // answer now holds the 205 body, which is broadcast unchanged as the only result; its msg
        // becomes the toast.
        assertEquals(Collections.singletonList(answer), uploadResponses());
        assertEquals("Please update", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void queuedUploadsEachFollowTheirOwnIntentAndDropABadCompareEntry() throws Exception {
        HttpServer server = serve("{\"code\":200,\"user\":5,\"msg\":\"ok\",\"compare\":[]}");
        try {
            StartedServices.runAll(app); // the app's start, before anything is recorded
            accelerometer().initialize();
            EmulatedSensors.recorded(app, EmulatedSensors.sensorManager(app).getDefaultSensor(Sensor.TYPE_LIGHT), N).initialize();
            // Two comparison entries for the accelerometer: a1 with a mean total of 5000.5 and b2
            // with 4000. Only b2 is expected to be kept.
            answer = "{\"code\":200,\"user\":5,\"msg\":\"ok\",\"compare\":[" + device("a1", "5000.5") + "," + device("b2", "4000") + "]}";
            // queued behind a hidden upload: the light sensor's page, then Main's upload of all data
            app.startService(new Intent(app, UploadService.class).putExtra("HIDDEN_UPLOAD", true));
            app.startService(new Intent(app, UploadService.class).putExtra("EXTRA_UPLOAD_COLLECTED_DATA", true)
                    .putExtra("EXTRA_SENSOR_TYPE", Sensor.TYPE_LIGHT).putExtra("EXTRA_SENSOR_NAME", "Emulated Light")
                    .putExtra("EXTRA_SENSOR_VENDOR", VENDOR));
            app.startService(new Intent(app, UploadService.class).putExtra("EXTRA_UPLOAD_COLLECTED_DATA", true));
            // All three intents run in one service in queue order: the hidden upload, the light
            // sensor's upload, then the upload of all collected data.
            assertEquals(3, StartedServices.runAll(app));
        } finally {
            server.stop(0);
        }
        // No init is left un-uploaded, the light sensor's included.
        assertEquals(0, app.getInitDao().queryBuilder().where(DbInitDao.Properties.Uploaded.eq(false)).count());
        String uploading = app.getString(R.string.uploading);
        // Each of the two user-started uploads broadcasts the uploading text and then the raw
        // answer; the hidden one adds nothing.
        assertEquals(Arrays.asList(uploading, answer, uploading, answer), uploadResponses());
        List<DbComparableDevice> cmp = app.getComparableDeviceDao().loadAll();
        assertEquals(1, cmp.size());
        assertEquals("B2", cmp.get(0).getDeviceModel());
    }

    private static String device(String model, String meanTotal) {
        // Every field is a JSON string; sensor_type 1 is the value of Sensor.TYPE_ACCELEROMETER,
        // and the vendor is the emulated one.
        return "{\"device_brand\":\"acme\",\"device_manufacturer\":\"acme\",\"device_model\":\"" + model
                + "\",\"sensor_type\":\"1\",\"sensor_vendor\":\"" + VENDOR + "\",\"mean_points_total\":\"" + meanTotal
                + "\",\"mean_points_deviation_timestep\":\"1\",\"mean_points_deviation_values\":\"1\",\"mean_points_resolution\":\"1\""
                + ",\"mean_points_gravity\":\"1\",\"mean_points_differing_values\":\"1\",\"number_events\":\"1\"}";
    }

    @Test
    public void asJsonLeavesOutUploadedEventsAndBenchmarks() throws Exception {
        accelerometer().initialize();
        accelerometer().benchmark();
        MySensor s = stored();
        DbInit init = s.getDbInit();
        DbBenchmark bench = s.getDbBenchmark();
        // With nothing uploaded yet, the init's JSON holds all N events and the benchmark JSON
        // holds one benchmark.
        assertEquals(N, initOf(s.asJson(init)).getJSONArray("events").length());
        assertEquals(1, initOf(s.asJson(init, bench)).getJSONArray("benchmark").length());

        init.setUploaded(true);
        bench.setUploaded(true);
        // Marking the rows uploaded empties both arrays but keeps them in the JSON.
        assertEquals(0, initOf(s.asJson(init)).getJSONArray("events").length());
        assertEquals(0, initOf(s.asJson(init, bench)).getJSONArray("benchmark").length());
    }
}
