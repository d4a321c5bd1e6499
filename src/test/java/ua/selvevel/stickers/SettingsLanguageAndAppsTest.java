/*
 * Robolectric tests of two drawer screens: the language row in settings and the list of the
 * developer's other apps. openDrawerItem selects a drawer entry and returns the list inside the
 * fragment it shows. pickLanguage opens the language bottom sheet and clicks an entry by its
 * title, and languageSubtitle reads the row's subtitle after idling. The language test first stops
 * the server and then restarts it, to show that a choice is stored only when the server is
 * reachable.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ua.selvevel.stickers.CategoriesTest.texts;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsLanguageAndAppsTest extends AppTest {

    /**
     * Title of the last apps row, which opens the developer's store page rather than the page of a
     * single app.
     */
    private static final String MORE = "Get more of our apps on Google Play";

    @Test
    public void languageSheetStoresServerAnswerAndRowShowsIt() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView settings = openDrawerItem(main, R.id.NAV_SETTINGS, "f_settings", R.id.SETTINGS_RECYCLER);
        // Before any choice the row shows the "any language" text.
        assertEquals(main.getString(R.string.settings_general_lang_any), languageSubtitle(settings));

        // Without the server the choice is not stored.
        server.stop();
        pickLanguage(settings, main.getString(R.string.settings_general_lang_ru));
        // The failed attempt must show the internet error toast and leave the stored languages
        // value at 0.
        waitFor(() -> main.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new Preferences(main).getLanguages());

        server.start();
        pickLanguage(settings, main.getString(R.string.settings_general_lang_en));
        // After a successful answer the stored value becomes 1 for English; waitFor polls because
        // the value is written only once the answer arrives.
        waitFor(() -> new Preferences(main).getLanguages() == 1);
        assertEquals(main.getString(R.string.settings_general_lang_en), languageSubtitle(settings));
    }

    @Test
    public void ourAppsListsServerAppsWithoutOwnEntry() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView apps = openDrawerItem(main, R.id.NAV_APPS, "f_apps", R.id.APPS_RECYCLER);
        // The list must be exactly these three rows, two server apps and then the closing link, so
        // no other entry, such as one for this app, appears.
        waitFor(() -> texts(apps, R.id.ITEM_TITLE).equals(List.of("Crazy Pictures", "Fun Games", MORE)));
        // Row 2 is the closing link; its click must open the developer page with ACTION_VIEW.
        apps.getChildAt(2).findViewById(R.id.ITEM_LAYOUT).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=example_developer", open.getDataString());
    }

    /**
     * Triggers the drawer menu item as if it were tapped and idles so the fragment transaction
     * runs, then finds the fragment by tag and returns the list in its view; a wrong tag fails
     * here with a NullPointerException.
     */
    private static RecyclerView openDrawerItem(ActivityMain main, int item, String tag, int list) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(list);
    }

    /**
     * Idles first so that a rebind after a stored change has been applied; child 1 is the second
     * laid-out row, which these tests treat as the language row.
     */
    private static String languageSubtitle(RecyclerView settings) {
        idle();
        return ((TextView) settings.getChildAt(1).findViewById(R.id.ITEM_SUBTITLE)).getText().toString();
    }

    /**
     * Opens the language sheet, scans the latest dialog's grid adapter for the entry whose title
     * equals language, and clicks it by position with no view; if no entry matches it throws
     * AssertionError, so a renamed language fails the test instead of being skipped.
     */
    private static void pickLanguage(RecyclerView settings, String language) {
        settings.getChildAt(1).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (language.equals(((MenuItem) grid.getAdapter().getItem(i)).getTitle().toString())) {
                grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no sheet entry " + language);
    }
}
