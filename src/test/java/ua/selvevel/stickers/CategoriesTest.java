/*
 * Tests the categories list and a single category screen against the local API server on
 * Robolectric. The list is reached through openCategories, which taps the categories entry in the
 * first row of the main list. Rows are read with texts, which sees only laid-out rows. The tests
 * cover the four cards and their counts, the retry snackbar and the cached first page when
 * offline, a pull to refresh during the first request, and the category sorts from the menu and
 * from the tabs.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import ua.selvevel.stickers.activity.ActivityCategory;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.fragment.FragmentCategory;
import ua.selvevel.stickers.struct.str_category;
import ua.selvevel.stickers.util.Common;

/**
 * A screen 2000 dp tall lets all eight rows of a category be laid out, since texts reads only
 * laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CategoriesTest extends AppTest {

    private static final List<String> TITLES = List.of("Animals", "Memes", "Food", "Love");

    @Test
    public void categoriesButtonListsCardsAndTapOpensCategory() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView list = openCategories(main);
        waitFor(() -> texts(list, R.id.ITEM_TITLE).equals(TITLES));
        // Sticker counts per card, in the same order as TITLES.
        assertEquals(List.of("8", "7", "6", "7"), texts(list, R.id.ITEM_STICKER_COUNT));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.main_categories), main.getTitle().toString());

        // Child 1 is the second card, Memes, whose category id is 2.
        list.getChildAt(1).findViewById(R.id.ITEM_CONTENT).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityCategory.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((str_category) next.getSerializableExtra("CATEGORY")).getId());
    }

    @Test
    public void categoriesWithoutServerRetryThenFallBackToCachedFirstPage() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // The server stops after startup, so only the categories request fails.
        server.stop();
        RecyclerView list = openCategories(main);
        waitFor(() -> snackbarText(main) != null);
        assertEquals(main.getString(R.string.error_internet), snackbarText(main).getText().toString());

        server.start();
        // With the server back, the snackbar's action retries the request.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> texts(list, R.id.ITEM_TITLE).equals(TITLES));
        // A successful load writes the first page to json_2_list.json in the local folder; the
        // test waits until that file is not empty.
        waitFor(() -> Common.getLocalPathFolder(main, "json_2_list.json").length() > 0);

        // With the server down again, reopening must show the cached page and no error snackbar.
        server.stop();
        main.onBackPressed();
        RecyclerView cached = openCategories(main);
        waitFor(() -> texts(cached, R.id.ITEM_TITLE).equals(TITLES));
        assertNull(snackbarText(main));
    }

    @Test
    public void pullToRefreshWhileTheFirstPageLoadsListsItOnce() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView list;
        // holdRequests blocks AsyncTask's serial queue, so the first page's request and the
        // refresh both wait behind it.
        CountDownLatch hold = holdRequests();
        try {
            list = openCategories(main);
            Rows.pull(main.findViewById(R.id.STICKERS_REFRESH));
        } finally {
            // Released in finally, so a failing step does not leave the queue blocked.
            hold.countDown();
        }
        // Both requests finish and their results reach the main thread; each title must appear
        // once, not twice.
        drainRequests();
        assertEquals(TITLES, texts(list, R.id.ITEM_TITLE));
    }

    @Test
    public void categoryMenuSortsFollowServerOrder() throws Exception {
        ActivityCategory activity = openAnimals();
        assertEquals("Animals", activity.getTitle().toString());

        // Opens with the newest first; each menu choice reloads the list in the server's order.
        assertSort(activity, R.string.category_new, "Space Cats", "Owl Night", "Foxy");
        shadowOf(activity).clickMenuItem(R.id.ACTION_CAT_ABC);
        assertSort(activity, R.string.category_abc, "Bunny Hop", "Foxy", "Grumpy Cat");
        shadowOf(activity).clickMenuItem(R.id.ACTION_CAT_POPULAR);
        assertSort(activity, R.string.category_popular, "Space Cats", "Grumpy Cat", "Happy Dogs");
        shadowOf(activity).clickMenuItem(R.id.ACTION_CAT_NEW);
        assertSort(activity, R.string.category_new, "Space Cats", "Owl Night", "Foxy");
        // Menu choices reload the list in place, and the back stack still holds a single entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void categoryTabsHostedInCategoryScreenShowTheSortedLists() throws Exception {
        ActivityCategory activity = openAnimals();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.CONTENT_FRAME, FragmentCategory.newInstance(1)).commitNow();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.MAIN_PAGER);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager opens on the popular tab.
        assertEquals(activity.getString(R.string.category_popular), pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // the selected tab's page lists the category by likes, as the menu's popular choice does
        waitFor(() -> popularPage(activity) != null && texts(popularPage(activity), R.id.ITEM_TITLE).size() == 8);
        assertEquals(List.of("Space Cats", "Grumpy Cat", "Happy Dogs"), texts(popularPage(activity), R.id.ITEM_TITLE).subList(0, 3));
    }

    private ActivityCategory openAnimals() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView categories = openCategories(main);
        waitFor(() -> texts(categories, R.id.ITEM_TITLE).equals(TITLES));
        categories.getChildAt(0).findViewById(R.id.ITEM_CONTENT).performClick();
        return Robolectric.buildActivity(ActivityCategory.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns null until a resumed child page with SORT 1 exists, which is why the wait checks for
     * null first.
     */
    private static RecyclerView popularPage(ActivityCategory activity) {
        for (androidx.fragment.app.Fragment page : activity.getSupportFragmentManager().findFragmentById(R.id.CONTENT_FRAME).getChildFragmentManager().getFragments())
            if (page.isResumed() && page.getArguments().getInt("SORT") == 1)
                return page.getView().findViewById(R.id.STICKERS_RECYCLER);
        return null;
    }

    private static void assertSort(ActivityCategory activity, int subtitle, String... first) throws Exception {
        idle();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("f_category")
                .getView().findViewById(R.id.STICKERS_RECYCLER);
        // Waits for all eight rows, then compares the first three titles with the expected order
        // and the toolbar subtitle with the label of the sort.
        waitFor(() -> texts(list, R.id.ITEM_TITLE).size() == 8);
        assertEquals(List.of(first), texts(list, R.id.ITEM_TITLE).subList(0, 3));
        assertEquals(activity.getString(subtitle), activity.getToolbar().getSubtitle().toString());
    }

    private static RecyclerView openCategories(ActivityMain main) throws Exception {
        RecyclerView top = main.findViewById(R.id.STICKERS_RECYCLER);
        // Waits until the main list holds more than five items, so it has loaded before its first
        // row is tapped.
        waitFor(() -> top.getAdapter().getItemCount() > 5);
        idle();
        // ITEM_TITLE_1 in the first row is the categories entry; the list it opens is in the
        // fragment tagged f_main.
        top.getChildAt(0).findViewById(R.id.ITEM_TITLE_1).performClick();
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("f_main").getView().findViewById(R.id.STICKERS_RECYCLER);
    }

    /** The texts of the laid-out rows' views with this id, in row order. */
    static List<String> texts(RecyclerView list, int id) {
        // Runs pending main-looper work first, so the children match the adapter's current data.
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Rows without a view of this id are skipped.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static TextView snackbarText(Activity activity) {
        idle();
        // Null when no snackbar is shown.
        return activity.findViewById(com.google.android.material.R.id.snackbar_text);
    }

}
