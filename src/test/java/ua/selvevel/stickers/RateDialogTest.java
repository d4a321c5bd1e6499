/*
 * Robolectric tests of the rate dialog's timing. The main screen is started again and again;
 * firstStartAgo back-dates the first start stored in shared preferences. The dialog must appear
 * only on the twentieth start and only once three days have passed. It keeps coming back after a
 * rating below four; a rating of four opens the store and stops it.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ua.selvevel.stickers.activity.ActivityMain;

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest extends AppTest {

    /**
     * Null before the first start; later starts reuse that start's intent.
     */
    private Intent mainIntent;

    /** Starts the main screen once more; the first start goes through the launcher. */
    private ActivityMain start() throws Exception {
        ActivityMain main = mainIntent == null ? startApp()
                : Robolectric.buildActivity(ActivityMain.class, mainIntent).setup().get();
        mainIntent = main.getIntent();
        idle();
        return main;
    }

    /** Dates the rate counter's recorded first start back by the given time. */
    private static void firstStartAgo(ActivityMain main, Duration ago) {
        // commit() writes at once, so the next start reads the back-dated time.
        main.getSharedPreferences("rateme_timer", 0).edit()
                .putLong("first_start", System.currentTimeMillis() - ago.toMillis()).commit();
    }

    private static DialogFragment dialog(ActivityMain main) {
        // A framework DialogFragment, so it is found through the framework fragment manager, not
        // the support one.
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    /**
     * Depth-first: returns the view itself or the first matching descendant, or null if none
     * matches.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the stars and taps the rate button (the first button of the dialog). */
    private static void rate(ActivityMain main, float stars) {
        View content = dialog(main).getDialog().getWindow().getDecorView();
        ((RatingBar) find(content, RatingBar.class)).setRating(stars);
        find(content, Button.class).performClick();
        idle();
    }

    @Test
    public void showsOnTheTwentiethStartAfterThreeDaysUntilRatedFourOrMore() throws Exception {
        ActivityMain main = start();
        // The first start only records its time.
        assertNull(dialog(main));
        firstStartAgo(main, Duration.ofDays(3));
        // Starts 2 to 19 show nothing even after three days.
        for (int i = 2; i < 20; i++)
            assertNull("start " + i, dialog(start()));
        main = start();
        assertNotNull(dialog(main));

        // Three stars leave the dialog to come back on the next start.
        rate(main, 3);
        main = start();
        assertNotNull(dialog(main));
        rate(main, 4);
        assertEquals("market://details?id=ua.selvevel.stickers", shadowOf(main).getNextStartedActivity().getDataString());
        assertNull(dialog(start()));
    }

    @Test
    public void notShownBeforeThreeDays() throws Exception {
        ActivityMain main = start();
        // Two minutes short of three days, even 25 starts show nothing; after a full three days
        // the next start shows it.
        firstStartAgo(main, Duration.ofDays(3).minusMinutes(2));
        for (int i = 2; i <= 25; i++)
            assertNull("start " + i, dialog(start()));
        firstStartAgo(main, Duration.ofDays(3));
        assertNotNull(dialog(start()));
    }
}
