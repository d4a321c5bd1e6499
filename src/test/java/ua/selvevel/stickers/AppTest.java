/*
 * Base class for the Robolectric tests. Before each test it sets a device id and a signing
 * certificate, and after each test it stops the server if one was started. startServer serves a
 * data file on port 8080. startApp runs the splash screen and builds the main activity from the
 * intent the splash started. holdRequests, drainRequests, idle and waitFor let tests control when
 * AsyncTask work and main-looper messages run.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import api.StickerServer;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivitySplash;

/**
 * Gives the app what a device always has and Robolectric leaves unset (ANDROID_ID, a signing
 * certificate), and waits for work that runs on background threads.
 */
public abstract class AppTest {

    /** The stand-in API server on the port the app's settings name, or null when not started. */
    protected StickerServer server;

    @Before
    public void setUpDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Replaces the signatures of the app's own package info, so code that reads the signing
        // certificate finds one.
        info.signatures = new Signature[]{new Signature("30820100")};
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop();
    }

    protected StickerServer startServer() throws IOException {
        // The path is relative to the test's working directory, and port 8080 has to be free.
        server = new StickerServer(8080, new File("stubs/api/data.json"));
        server.start();
        return server;
    }

    /** Starts the app from its launcher and returns the main screen the splash opens. */
    protected ActivityMain startApp() throws InterruptedException {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The splash hands over by starting an activity, possibly after background work, so the
        // test waits until that start is recorded.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building ActivityMain from the splash's intent keeps any extras it carries.
        return Robolectric.buildActivity(ActivityMain.class, next).setup().get();
    }

    /**
     * Holds back the app's requests (AsyncTasks run one at a time) until the latch is counted
     * down, so a test can act while they are in flight.
     */
    protected static CountDownLatch holdRequests() {
        CountDownLatch hold = new CountDownLatch(1);
        // The blocking task occupies the serial executor, so every AsyncTask queued after it
        // waits. An interrupt also ends the task and frees the queue.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        // The caller must count this down, best in a finally block, or every later request stays
        // blocked.
        return hold;
    }

    /** Waits until every request started so far has answered, and runs the answers. */
    protected static void drainRequests() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // This task is queued behind every earlier one, so once it has run they have all finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor(() -> done.getCount() == 0);
        // Runs the messages those tasks posted to the main looper, such as onPostExecute.
        idle();
    }

    /** Runs the main looper's messages that are due now. */
    public static void idle() {
        // Messages delayed into the future stay queued; idleFor on the looper runs those.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, giving background threads time. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries at most 3000 rounds of 10 ms, about 30 seconds, before the final assert fails the
        // test.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
