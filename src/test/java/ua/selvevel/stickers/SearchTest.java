/*
 * Robolectric tests of the sticker search screen, driving ActivitySearch through its toolbar
 * SearchView and checking what reaches the results list. Each test starts the test server and the
 * app, then opens search in one of three ways: from the main menu, by building it directly, or by
 * following a promo click that carries a query extra. Delays are stepped on the main looper's
 * clock with idleFor, so the debounce can be crossed to the exact millisecond instead of waited
 * out. Results are compared by title with CAT, the list a "cat" query yields.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.stickers.CategoriesTest.snackbarText;
import static ua.selvevel.stickers.CategoriesTest.texts;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivitySearch;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SearchTest extends AppTest {

    /**
     * Titles expected for the query "cat", in list order; both the typed query and the promo's
     * query extra must produce exactly this list.
     */
    private static final List<String> CAT = List.of("Grumpy Cat", "Space Cats", "Keyboard Cat", "Nyan Cat", "Love Cats");

    @Test
    public void searchActionSendsNothingEmptyThenListsTypedMatchesAfterPause() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // Choosing the search action must start ActivitySearch; the started intent is kept and
        // passed to buildActivity below so the activity gets the same extras a real launch would.
        shadowOf(main).clickMenuItem(R.id.ACTION_SEARCH);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), next.getComponent().getClassName());

        // An empty query sends nothing: with the server gone no error bar comes and nothing loads.
        server.stop();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, next).setup().get();
        RecyclerView list = search.findViewById(R.id.STICKERS_RECYCLER);
        // Idles the main looper 50 times, with a 10 ms real sleep after each pass because the
        // sleep sits in the update clause; that gives about half a second of wall time in which
        // any request sent would fail and post its error bar.
        for (int i = 0; i < 50; i++, Thread.sleep(10)) idle();
        assertNull(snackbarText(search));
        assertEquals(0, list.getAdapter().getItemCount());

        // The server is back before typing, so any result list can only come from the typed query
        // and not from the earlier empty one.
        server.start();
        SearchView field = (SearchView) search.getToolbar().getMenu().findItem(R.id.ACTION_SEARCH).getActionView();
        field.setQuery("ca", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        field.setQuery("cat", false);
        // Debounced: each change restarts the 1 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        // At this point 1500 ms have passed since "ca" but only 900 ms since "cat", so nothing has
        // been sent and the list is still empty; the next 100 ms completes the 1000 ms wait for
        // "cat".
        assertEquals(0, list.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Polls rather than asserting at once, because the answer still needs its server round
        // trip after the query goes out.
        waitFor(() -> texts(list, R.id.ITEM_TITLE).equals(CAT));
    }

    @Test
    public void answerToAnEarlierQueryIsDroppedAndRecreatedSearchStillFinishesOnBack() throws Exception {
        startServer();
        startApp();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // lets the empty field open first (400 ms)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        RecyclerView list = search.findViewById(R.id.STICKERS_RECYCLER);
        SearchView field = (SearchView) search.getToolbar().getMenu().findItem(R.id.ACTION_SEARCH).getActionView();
        // Both queries are typed while this latch is held, and each gets its full 1000 ms debounce
        // so both are sent; countDown sits in finally so the hold ends even if a step above
        // throws.
        CountDownLatch hold = holdRequests();
        try {
            field.setQuery("dog", false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            field.setQuery("cat", false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        } finally {
            hold.countDown();
        }
        // Once the held answers are drained, the list must show the "cat" titles; the answer to
        // the earlier "dog" query must not end up in it.
        drainRequests();
        assertEquals(CAT, texts(list, R.id.ITEM_TITLE));

        // A new activity is recreated before use, as on a configuration change; afterwards its
        // back stack must hold exactly one entry, and a single back press must finish the
        // activity.
        search = Robolectric.buildActivity(ActivitySearch.class).setup().recreate().get();
        idle();
        assertEquals(1, search.getSupportFragmentManager().getBackStackEntryCount());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchPromoOpensSearchWithItsQuery() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView top = main.findViewById(R.id.STICKERS_RECYCLER);
        // Waits for more than five rows so that the promo strip at adapter position 2 exists, then
        // idles so it is laid out; findViewHolderForAdapterPosition gives null for a row that is
        // not bound yet.
        waitFor(() -> top.getAdapter().getItemCount() > 5);
        idle();
        RecyclerView strip = top.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ITEM_RECYCLER);
        TextView promo = strip.getChildAt(0).findViewById(R.id.ITEM_TITLE_1);
        assertEquals("Cats", promo.getText().toString());
        // The promo shows "Cats", but the started intent must carry the query "cat" in its QUERY
        // extra.
        promo.performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("cat", next.getStringExtra(ActivitySearch.QUERY));
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, next).setup().get();
        RecyclerView list = search.findViewById(R.id.STICKERS_RECYCLER);
        // Nothing is typed here, so the CAT list can only come from the query carried in the
        // intent.
        waitFor(() -> texts(list, R.id.ITEM_TITLE).equals(CAT));
    }
}
