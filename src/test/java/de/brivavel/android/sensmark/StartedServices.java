package de.brivavel.android.sensmark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import de.brivavel.android.sensmark.controller.async.UploadService;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The host's part for started services: runs each UploadService the app started, as Android would. */
public class StartedServices {

    /** Runs every started service in order and returns how many ran. */
    public static int runAll(Application app) {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            run(intent);
            count++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    public static void run(Intent intent) {
        UploadService service = Robolectric.buildService(UploadService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }
}
