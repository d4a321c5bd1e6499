/*
 * Robolectric tests of the settings screen opened from the drawer: row icons and subtitles, the
 * notification frequency sheet, clearing the image cache, the rate and website links, the
 * acknowledgements list and the about screen. Small helpers find a row by its title string, click
 * it and idle, or read its subtitle only when it is visible. The cache test reaches into Glide's
 * internals by reflection to check the disk cache size before clearing it. The rate test switches
 * Robolectric's activity checking on and off, so the intents that resolve decide which link is
 * chosen.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;

import ua.selvevel.stickers.activity.ActivityAbout;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.fragment.FragmentSettings;
import ua.selvevel.stickers.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsTest extends AppTest {

    /**
     * Starts the app and opens settings through the drawer, giving each test its own activity.
     */
    private ActivityMain openSettings() throws Exception {
        ActivityMain main = startApp();
        NavigationTest.drawerItem(main, R.id.NAV_SETTINGS);
        return main;
    }

    /**
     * Finds a row in the settings list by the text of the given title resource.
     */
    private static View row(ActivityMain main, int title) {
        return Rows.sticker(main.findViewById(R.id.SETTINGS_RECYCLER), main.getString(title));
    }

    /**
     * Clicks the row's ITEM_LAYOUT, then idles so that the dialog, fragment or activity start it
     * triggers is processed before the caller checks the result.
     */
    private static void click(ActivityMain main, int title) {
        row(main, title).findViewById(R.id.ITEM_LAYOUT).performClick();
        idle();
    }

    /**
     * Returns null for a hidden subtitle rather than its text, so a row without a subtitle can be
     * asserted as null.
     */
    private static String subtitle(ActivityMain main, int title) {
        TextView sub = row(main, title).findViewById(R.id.ITEM_SUBTITLE);
        return sub.getVisibility() == View.VISIBLE ? sub.getText().toString() : null;
    }

    @Test
    public void rowsShowIconsAndTheNotificationSheetStoresItsChoice() throws Exception {
        ActivityMain main = openSettings();
        // The two section headers are only looked up; the views returned are not checked.
        row(main, R.string.settings_general);
        row(main, R.string.settings_other);
        // Each row in this list must carry an icon drawable in ITEM_IMAGE.
        for (int title : new int[]{R.string.settings_general_lang, R.string.settings_general_notifications,
                R.string.settings_other_cache, R.string.settings_rate, R.string.settings_other_web,
                R.string.settings_other_acknowledgement, R.string.settings_other_about})
            assertNotNull(((ImageView) row(main, title).findViewById(R.id.ITEM_IMAGE)).getDrawable());
        assertEquals(main.getString(R.string.settings_general_lang_any), subtitle(main, R.string.settings_general_lang));
        // The rate row keeps its subtitle hidden, so subtitle gives null.
        assertEquals(null, subtitle(main, R.string.settings_rate));
        // Notifications show "Often" before any choice is made.
        assertEquals("Often", subtitle(main, R.string.settings_general_notifications));

        click(main, R.string.settings_general_notifications);
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        // Clicks every sheet entry titled "Rarely", since the loop has no break, and passes the
        // position as the id.
        for (int p = 0; p < sheet.getAdapter().getCount(); p++)
            if (((MenuItem) sheet.getAdapter().getItem(p)).getTitle().toString().equals("Rarely"))
                sheet.performItemClick(null, p, p);
        // The "Rarely" choice is stored as 2 and then shown as the row's subtitle.
        assertEquals(2, new Preferences(main).getNotifications());
        assertEquals("Rarely", subtitle(main, R.string.settings_general_notifications));
    }

    @Test
    public void clearCacheEmptiesGlidesFortyMebibyteDiskCache() throws Exception {
        Glide.tearDown(); // a singleton that may still hold an earlier test's cache directory
        ActivityMain main = openSettings();
        // Reads Glide's engine and then its disk cache provider by their private field names; a
        // field not declared under that name throws NoSuchFieldException.
        Object provider = field(field(Glide.get(main), "engine"), "diskCacheProvider");
        // getDiskCache is also reached by reflection, looked up on the provider's concrete class
        // with getDeclaredMethod.
        Method get = provider.getClass().getDeclaredMethod("getDiskCache");
        get.setAccessible(true);
        // 40 MiB is 41,943,040 bytes; the expected value is a long, so the boxed Long equals
        // maxSize only if that field is itself a long and not an int.
        assertEquals(40L * 1024 * 1024, field(get.invoke(provider), "maxSize"));
        // An empty file inside Glide's default disk cache folder plays the part of a cached image;
        // createNewFile returns true only if the file did not exist before.
        File cached = new File(main.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR + "/image.0");
        assertTrue(cached.createNewFile());

        click(main, R.string.settings_other_cache);
        // Polls because the deletion need not be finished when the click returns.
        waitFor(() -> !cached.exists());
    }

    /**
     * Reads a field declared on the object's own class, private ones included; getDeclaredField
     * does not search superclasses, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void rateOpensTheStoreAppOrElseTheWebPageAndWebsiteItsLink() throws Exception {
        ActivityMain main = openSettings();
        Uri market = Uri.parse("market://details?id=ua.selvevel.stickers");
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=ua.selvevel.stickers");
        // With activity checking on, startActivity throws ActivityNotFoundException for an intent
        // that no activity resolves, which is how the market link is made to fail.
        shadowOf(main.getApplication()).checkActivities(true);
        // At first only the web page resolves, so the rate click must fall back to it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), new ResolveInfo());
        click(main, R.string.settings_rate);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());

        // Once the market link also resolves, it must be chosen over the web page; the web case is
        // checked first because after this line the market link would always win.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), new ResolveInfo());
        click(main, R.string.settings_rate);
        assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
        // Checking is turned off again so the website intent below starts without a registered
        // resolver.
        shadowOf(main.getApplication()).checkActivities(false);

        click(main, R.string.settings_other_web);
        Intent site = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The website link must be exactly the R.string.website value.
        assertEquals(main.getString(R.string.website), site.getDataString());
    }

    @Test
    public void acknowledgementsListEveryLinkOpenItAndBackReturnsToSettings() throws Exception {
        ActivityMain main = openSettings();
        click(main, R.string.settings_other_acknowledgement);
        // Opening acknowledgements gives the activity the row's own title.
        assertEquals(main.getString(R.string.settings_other_acknowledgement), main.getTitle().toString());
        RecyclerView list = main.findViewById(R.id.ACKNOWLEGEMENT_RECYCLER);
        String[] titles = main.getResources().getStringArray(R.array.acknowlegement_title);
        String[] links = main.getResources().getStringArray(R.array.acknowlegement_link);
        // There is one row for each entry of the title array, and the two arrays are paired by
        // index, so each row must show the link at the same index.
        assertEquals(titles.length, list.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(links[i], ((TextView) Rows.sticker(list, titles[i]).findViewById(R.id.ITEM_SUB)).getText().toString());

        // Clicking the second entry must open that entry's link, not the first one's.
        Rows.sticker(list, titles[1]).findViewById(R.id.ITEM_LAYOUT).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(links[1], open.getDataString());

        // Back must return to FragmentSettings in the content frame and restore the settings
        // title.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.CONTENT_FRAME) instanceof FragmentSettings);
        assertEquals(main.getString(R.string.menu_settings), main.getTitle().toString());
    }

    @Test
    public void aboutShowsVersionAndYears() throws Exception {
        ActivityMain main = openSettings();
        click(main, R.string.settings_other_about);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAbout.class.getName(), next.getComponent().getClassName());
        // About is a separate activity, built here from the started intent; it must show the
        // build's version name.
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class, next).setup().get();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.ABOUT_VERSION)).getText().toString());
        assertEquals("\u00a9 Selvevel 2016 - " + Calendar.getInstance().get(Calendar.YEAR),
                ((TextView) about.findViewById(R.id.SPLASH_FOOTER)).getText().toString());
    }
}
