/*
 * Emulates how Android runs started services. runAll takes each intent queued by startService, in
 * start order, and hands it to one UploadService instance, as an IntentService worker would. run
 * handles a single intent outside the queue in a fresh instance.
 */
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

    /** Runs every started service's intent in order, in one service as its queue does, and returns how many ran. */
    public static int runAll(Application app) {
        int count = 0;
        UploadService service = null;
        Intent intent;
        // When no intent is queued, the method returns 0 and no service is built.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(UploadService.class, intent).create().get();
            handle(service, intent);
            count++;
        }
        shadowOf(Looper.getMainLooper()).idle();
        return count;
    }

    public static void run(Intent intent) {
        handle(Robolectric.buildService(UploadService.class, intent).create().get(), intent);
    }

    private static void handle(UploadService service, Intent intent) {
        // onHandleIntent is protected, so it is called by reflection, synchronously on the calling
        // thread.
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }
}
