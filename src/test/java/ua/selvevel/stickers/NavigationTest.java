/*
 * Robolectric tests of the main screen's navigation: drawer items, the toolbar home button, back
 * presses, the fragment back stack and the burger or arrow icon. stack() gives the back-stack
 * names and checks that the top one is the fragment shown; drawerOpen() steps the drawer's slide
 * until it settles. Share and "our apps" come from drawer items too; no server is started in this
 * class, so the apps list must fall back to its bundled entries.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialmenu.MaterialMenuDrawable.IconState;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ua.selvevel.stickers.activity.ActivityMain;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class NavigationTest extends AppTest {

    /** Taps a drawer item. */
    static void drawerItem(ActivityMain main, int id) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Drawer actions post their fragment work, so the looper is drained before the stack is
        // read.
        idle();
    }

    /** Taps the toolbar's navigation (burger/arrow) button. */
    private static void home(ActivityMain main) {
        // The toolbar does not expose its navigation button, so it is found as the child
        // ImageButton whose drawable is the navigation icon.
        Toolbar toolbar = main.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon())
                child.performClick();
        }
        idle();
    }

    private static void back(ActivityMain main) {
        main.onBackPressed();
        idle();
    }

    /** The back stack's names; the top one must be the fragment shown. */
    private static String stack(ActivityMain main) {
        // Joins the entry names with spaces, for example "f_main f_settings".
        FragmentManager fm = main.getSupportFragmentManager();
        String names = "";
        for (int i = 0; i < fm.getBackStackEntryCount(); i++)
            names += (i == 0 ? "" : " ") + fm.getBackStackEntryAt(i).getName();
        // The last name must end with the tag of the fragment in CONTENT_FRAME, so the stack and
        // the screen agree.
        assertTrue(names.endsWith(fm.findFragmentById(R.id.CONTENT_FRAME).getTag()));
        return names;
    }

    /** Lets the drawer's slide finish (Robolectric draws no frames, so its scroll is stepped here). */
    private static boolean drawerOpen(ActivityMain main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // 60 steps of 16 ms, about one second of frames, with computeScroll moving the drawer one
        // step each time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    private static IconState icon(ActivityMain main) {
        return main.getMaterialMenu().getIconState();
    }

    @Test
    public void drawerItemsReplaceTheContentAndHomeReturnsToTheRoot() throws Exception {
        ActivityMain main = startApp();
        assertEquals("f_main", stack(main));
        drawerItem(main, R.id.NAV_FAVORITE);
        // Drawer screens replace each other above the root, so the stack never grows past two
        // here.
        assertEquals("f_main f_fav", stack(main));
        drawerItem(main, R.id.NAV_SETTINGS);
        assertEquals("f_main f_settings", stack(main));
        drawerItem(main, R.id.NAV_ADD);
        assertEquals("f_main f_add_stick", stack(main));
        // The add screen is the one drawer screen the next one does not pop.
        drawerItem(main, R.id.NAV_APPS);
        assertEquals("f_main f_add_stick f_apps", stack(main));
        drawerItem(main, R.id.NAV_HOME);
        // Home pops everything back to the root.
        assertEquals("f_main", stack(main));
        assertEquals(IconState.BURGER, icon(main));
    }

    @Test
    public void homeAndBackFollowTheStackAndTheIconFollows() throws Exception {
        ActivityMain main = startApp();
        assertEquals(IconState.BURGER, icon(main));
        home(main);
        assertTrue(drawerOpen(main));
        // Back first closes an open drawer and must not finish the activity.
        back(main);
        assertFalse(drawerOpen(main));
        assertFalse(main.isFinishing());

        drawerItem(main, R.id.NAV_SETTINGS);
        // A drawer screen still shows the burger, and home there opens the drawer without changing
        // the stack.
        assertEquals(IconState.BURGER, icon(main));
        home(main);
        assertTrue(drawerOpen(main));
        assertEquals("f_main f_settings", stack(main));
        back(main);
        assertFalse(drawerOpen(main));

        RecyclerView list = main.findViewById(R.id.SETTINGS_RECYCLER);
        Rows.sticker(list, main.getString(R.string.settings_other_acknowledgement))
                .findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        assertEquals("f_main f_settings f_acknown", stack(main));
        // A subscreen pushed from settings shows the arrow; home then pops one level instead of
        // opening the drawer.
        assertEquals(IconState.ARROW, icon(main));
        home(main);
        assertFalse(drawerOpen(main));
        assertEquals("f_main f_settings", stack(main));
        assertEquals(IconState.BURGER, icon(main));

        back(main);
        assertEquals("f_main", stack(main));
        assertFalse(main.isFinishing());
        back(main);
        // Back on the bare root finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsOneRootSoBackStillFinishes() throws Exception {
        // After recreation the stack must hold one root, not two, so a single back still finishes.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().recreate().get();
        idle();
        assertEquals("f_main", stack(main));
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void shareOpensAChooserWithTheStoreLink() throws Exception {
        ActivityMain main = startApp();
        drawerItem(main, R.id.NAV_SHARE);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Stickers for Telegram: https://play.google.com/store/apps/details?id=ua.selvevel.stickers",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing only starts the chooser; the stack is unchanged.
        assertEquals("f_main", stack(main));
    }

    @Test
    public void ourAppsFallBackToTheBundledListWhenTheServerFails() throws Exception {
        ActivityMain main = startApp();
        drawerItem(main, R.id.NAV_APPS);
        RecyclerView list = main.findViewById(R.id.APPS_RECYCLER);
        // With no server running, the list must fill from the bundled list of 3 entries.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        idle();
        String[] names = {"Crazy Pictures", "Games", "Get more of our apps on Google Play"};
        for (int i = 0; i < names.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(names[i], ((TextView) row.findViewById(R.id.ITEM_TITLE)).getText().toString());
            RatingBar stars = row.findViewById(R.id.ITEM_RATING);
            // Only the first entry shows stars.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, stars.getVisibility());
            if (i == 0) assertEquals(4.5f, stars.getRating(), 0.01f); // 90 / 20
        }

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ITEM_LAYOUT).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ua.selvevel.crazypictures", open.getDataString());
    }
}
