/*
 * Robolectric tests of the top list on the main screen: the first page, paging on scroll, pull to
 * refresh, the cached first page, and the hot list reached from the header row. TOP and HOT hold
 * the titles the test data yields in each order, one page of ten each. The offline test first runs
 * the app online so that the first page is cached, then starts it again with the server stopped.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.struct.str_sticker;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class TopListTest extends AppTest {

    /** The data file's stickers, most liked first. */
    static final List<String> TOP = List.of("Doge", "Space Cats", "Pepe Feels", "Grumpy Cat", "Happy Dogs",
            "Nyan Cat", "Hearts", "Penguin Party", "Hugs and Kisses", "Troll Face");
    /** The data file's stickers, most downloaded first. */
    static final List<String> HOT = List.of("Doge", "Happy Dogs", "Pepe Feels", "Nyan Cat", "Grumpy Cat",
            "Hearts", "Penguin Party", "Pizza Slice", "Hugs and Kisses", "Bunny Hop");

    @Test
    public void topListPagesOnScrollReloadsOnPullAndCachesFirstPage() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView list = Rows.list(main, 2);
        assertEquals(TOP, Rows.titles(list));
        // Row 2 holds the promo strip; its first entry is the "Cats" promo that SearchTest also
        // clicks.
        RecyclerView promo = Rows.row(list, 2).findViewById(R.id.ITEM_RECYCLER);
        assertEquals("Cats", ((TextView) promo.getChildAt(0).findViewById(R.id.ITEM_TITLE_1)).getText().toString());
        // The first page is cached as json_0.json in the list cache folder.
        File cache = Common.getLocalPathFolder(main, "json_0.json");
        waitFor(() -> cache.length() > 0);   // written, not just created
        // The cache file parses with Gson into str_api_stickers, and its titles must match the
        // first page exactly.
        List<String> cached = new Gson().fromJson(Utils.read(cache), str_api_stickers.class).getStickers()
                .stream().map(str_sticker::getTitle).collect(Collectors.toList());
        assertEquals(TOP, cached);

        Rows.scrollDown(list);
        // Scrolling loads a second page: the adapter has more than 20 items because it also holds
        // non-sticker rows such as the header and the promo, but there are exactly 20 titles, 10
        // and 10, and the 11th, "Pizza Slice", begins the second page.
        waitFor(() -> list.getAdapter().getItemCount() > 20);
        List<String> twoPages = Rows.titles(list);
        assertEquals(20, twoPages.size());
        assertEquals(TOP, twoPages.subList(0, 10));
        assertEquals("Pizza Slice", twoPages.get(10));

        // Pulling clears the list at once, leaving fewer than 3 items; it then refills with the
        // first page only, not with the two pages loaded before.
        Rows.pull(main.findViewById(R.id.STICKERS_REFRESH));
        assertTrue(list.getAdapter().getItemCount() < 3);
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        assertEquals(TOP, Rows.titles(list));
    }

    @Test
    public void hotButtonListsMostDownloaded() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // ITEM_TITLE_2 on the header row is the hot button; it switches the toolbar title to
        // main_hot.
        Rows.row(Rows.list(main, 2), 0).findViewById(R.id.ITEM_TITLE_2).performClick();
        RecyclerView hot = Rows.list(main, 1);
        assertEquals(main.getString(R.string.main_hot), main.getToolbar().getTitle().toString());
        assertEquals(HOT, Rows.titles(hot));
    }

    @Test
    public void withoutServerTopShowsCachedPageAndHotOffersRetry() throws Exception {
        startServer();
        // A first online start writes the cached page, and waitFor makes sure it has content
        // before the server stops.
        File cache = Common.getLocalPathFolder(Rows.list(startApp(), 2).getContext(), "json_0.json");
        waitFor(() -> cache.length() > 0);
        server.stop();

        ActivityMain main = startApp();
        // The second start finds no server and comes up offline.
        assertTrue(main.getIntent().getBooleanExtra(ActivityMain.PARAM_OFFLINE, false));
        RecyclerView top = Rows.list(main, 2);
        // The top list comes from the cache, so it equals the first page seen online.
        assertEquals(TOP, Rows.titles(top));
        Rows.row(top, 0).findViewById(R.id.ITEM_TITLE_2).performClick();   // header row, not the offline row

        // No hot page was cached, so the error bar offers a retry.
        idle();
        waitFor(() -> main.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals(main.getString(R.string.error_internet),
                ((TextView) main.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        startServer();
        // With the server back, the retry action must load the full hot list.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(HOT, Rows.titles(Rows.list(main, 1)));
    }
}
