/*
 * Robolectric tests of three startup cases: the splash with no server, the start ad after a failed
 * remote config fetch, and the list cache folder when shared storage is missing. With no server,
 * the splash must start the main screen flagged offline, and that screen shows the bundled
 * stickers. The ad test sets static test hooks on the config and interstitial classes and clears
 * them in finally. Unlike the other start tests, no screen size is fixed here.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivitySplash;
import ua.selvevel.stickers.util.Common;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void startWithoutServerOpensOfflineTopList() throws Exception {
        // Nothing starts a server in this test, so the splash cannot reach one.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("p_offline", false));

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.STICKERS_RECYCLER);
        // the offline row, the 4 bundled stickers and the social row after the third one
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        idle();
        assertTrue(list.getChildCount() > 0);
        // Finding the button in child 0 shows that the offline row comes first; a missing button
        // would fail with a NullPointerException on getId.
        assertEquals(R.id.ITEM_OFFLINE, ((Button) list.getChildAt(0).findViewById(R.id.ITEM_OFFLINE)).getId());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals(main.getString(R.string.main_title), toolbar.getTitle().toString());
        assertTrue(toolbar.getNavigationIcon() instanceof com.balysv.materialmenu.MaterialMenuDrawable);
    }

    @Test
    public void failedConfigFetchShowsTheStartAdOnce() throws Exception {
        // The fetch is made to fail and the interstitial made ready before the splash is built, so
        // the failure path has an ad to show.
        FirebaseRemoteConfig.setFetchFailureForTest(new IOException("no network"));
        MoPubInterstitial.setReadyForTest(true);
        try {
            Robolectric.buildActivity(ActivitySplash.class).setup();
            // Advances the main looper three seconds, then counts the analytics log lines that
            // start with "Interstitial "; exactly one means the ad was shown once and not
            // repeated.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            long shown = ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .filter(log -> log.msg.startsWith("Interstitial ")).count();
            assertEquals(1, shown);
        } finally {
            FirebaseRemoteConfig.setFetchFailureForTest(null);
            MoPubInterstitial.setReadyForTest(false);
        }
    }

    @Test
    public void listCacheFolderFallsBackToInternalStorageWithoutSharedStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // A context whose external cache dir is null acts as a device without shared storage.
        Context noSharedStorage = new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        // getLocalPathFolder must still return a file whose parent folder exists.
        File cached = Common.getLocalPathFolder(noSharedStorage, "json_0.json");
        assertTrue(cached.getParentFile().isDirectory());
    }
}
