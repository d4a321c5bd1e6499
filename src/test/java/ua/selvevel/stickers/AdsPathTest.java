/*
 * Checks that a ready MoPub interstitial comes before a sticker's detail and before its install
 * link, as set by the ads-view counter in Preferences. When the counter is 0, a tap shows the ad
 * and starts nothing until the ad is dismissed. Any other value opens the target at once. tap and
 * dismissAd each return the next activity started, or null when none was.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mopub.mobileads.MoPubInterstitial;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivityStickerDetail;
import ua.selvevel.stickers.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AdsPathTest extends AppTest {

    /**
     * The ready flag is static state, so it is reset after each test to keep a ready ad out of
     * later tests.
     */
    @After
    public void resetInterstitial() {
        MoPubInterstitial.setReadyForTest(false);
    }

    private Intent tap(ActivityMain main, View view) {
        view.performClick();
        idle();
        // Null when the tap started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    private Intent dismissAd(ActivityMain main) {
        MoPubInterstitial.getShownForTest().dismiss();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void readyInterstitialRunsBeforeDetailAndInstallAsTheSharedCounterSays() throws Exception {
        startServer();
        ActivityMain main = startApp();
        Preferences preferences = new Preferences(main);
        View row = Rows.sticker(Rows.list(main, 2), "Space Cats");
        MoPubInterstitial.setReadyForTest(true);
        assertEquals(0, preferences.getAdsView());

        // Counter 0: the ad shows, the detail waits for its dismiss broadcast; the counter moves by 1.
        assertNull(tap(main, row.findViewById(R.id.ITEM_LAYOUT)));
        assertNotNull(MoPubInterstitial.getShownForTest());
        assertEquals(1, preferences.getAdsView());
        // Dismissing the ad delivers the detail start that was held back.
        assertEquals(ActivityStickerDetail.class.getName(), dismissAd(main).getComponent().getClassName());

        // Counter not 0: no ad, the detail opens at once.
        assertEquals(ActivityStickerDetail.class.getName(), tap(main, row.findViewById(R.id.ITEM_LAYOUT)).getComponent().getClassName());
        assertNull(MoPubInterstitial.getShownForTest());
        // Each detail tap adds 1 to the counter, whether or not an ad shows.
        assertEquals(2, preferences.getAdsView());

        // Install: the ad shows first (counter + 2), the link opens after the dismiss.
        preferences.setAdsView(0);
        // Keeps the server's download count for id 3 from before the install, so one new download
        // can be checked.
        int before = server.downloads(3);
        assertNull(tap(main, row.findViewById(R.id.ITEM_INSTALL)));
        // An install tap adds 2 to the counter.
        assertEquals(2, preferences.getAdsView());
        Intent view = dismissAd(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://t.me/addstickers/SpaceCats", view.getDataString());
        // The download is reported in the background, so the test waits for the count to rise by
        // exactly one.
        waitFor(() -> server.downloads(3) == before + 1);
    }
}
