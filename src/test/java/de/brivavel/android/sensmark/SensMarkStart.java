/*
 * Runs the whole app once in Robolectric and produces a screenshot; it makes no assertions. It
 * starts the upload and shortener stub servers on ports taken from system properties, installs the
 * emulated sensors and launches Main. It then runs the UploadService intents queued during Main's
 * start and renders the main window to a PNG. The finally block stops both stubs so their ports
 * are freed even when a step throws.
 */
package de.brivavel.android.sensmark;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import de.brivavel.android.sensmark.ui.Main;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.UploadServerStub;
import stubs.UrlShortenerStub;

/**
 * The start: plays the device and the host. It adds the emulated sensors, starts the stand-ins of
 * the outside servers, launches Main as Android does, runs the services the app starts and writes a
 * screenshot to target/sensmark-main.png. Run: mvn test -Dtest=SensMarkStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensMarkStart {

    @Test
    public void start() throws Exception {
        UploadServerStub upload = UploadServerStub.start(Integer.getInteger("sensmark.upload.port"));
        UrlShortenerStub shortener = UrlShortenerStub.start(Integer.getInteger("sensmark.shortener.port"));
        try {
            // Installed before Main is built, so the sensors and the battery state already exist
            // during its setup.
            EmulatedSensors.install(RuntimeEnvironment.getApplication());
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            StartedServices.runAll(RuntimeEnvironment.getApplication());
            // Idling delivers what the services posted to the main thread before the window is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View window = main.getWindow().getDecorView();
            // Drawing into a bitmap relies on the native graphics mode set on the class; the
            // bitmap takes the decor view's current width and height.
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/sensmark-main.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("SensMark started; screenshot: target/sensmark-main.png; uploads received: "
                    + upload.received().size());
        } finally {
            upload.stop();
            shortener.stop();
        }
    }
}
