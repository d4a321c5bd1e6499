/*
 * Robolectric tests of liking stickers and of the favourites list. like() taps a row's heart and
 * polls until the row shows the count the server returned. The heart drawable's resource id tells
 * on from off. Favourites open through the drawer and must list only liked packs. When the server
 * stops, favourites must still come from the cache, and a like tap must only show an error toast
 * and leave the row as it was.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.util.Common;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LikeFavouritesTest extends AppTest {

    private static String likes(RecyclerView list, String title) {
        return ((TextView) Rows.sticker(list, title).findViewById(R.id.ITEM_LIKE_COUNT)).getText().toString();
    }

    private static int heart(RecyclerView list, String title) {
        // The shadow keeps the resource id the drawable was created from, so the on and off hearts
        // can be told apart.
        return shadowOf(((ImageView) Rows.sticker(list, title).findViewById(R.id.ITEM_LIKE)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row's heart and waits for the row to show the server's new count. */
    private static void like(RecyclerView list, String title, String count) throws InterruptedException {
        Rows.sticker(list, title).findViewById(R.id.ITEM_LIKE).performClick();
        waitFor(() -> count.equals(likes(list, title)));
    }

    private static RecyclerView openFavourites(ActivityMain main) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.NAV_FAVORITE, 0);
        // Waits until the favourites list holds more than one row.
        return Rows.list(main, 1);
    }

    @Test
    public void heartTogglesLikeWithServersCount() throws Exception {
        startServer();
        RecyclerView list = Rows.list(startApp(), 2);
        assertEquals(R.drawable.ic_like_off_24dp, heart(list, "Doge"));
        // Doge starts at 600: a first tap likes it (601), a second unlikes it (600).
        like(list, "Doge", "601");
        assertEquals(R.drawable.ic_like_on_24dp, heart(list, "Doge"));
        like(list, "Doge", "600");
        assertEquals(R.drawable.ic_like_off_24dp, heart(list, "Doge"));
    }

    @Test
    public void favouritesListOnlyTheLikedStickers() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView top = Rows.list(main, 2);
        like(top, "Space Cats", "511");
        like(top, "Hearts", "331");
        RecyclerView favourites = openFavourites(main);
        assertEquals(main.getString(R.string.menu_favorites), main.getToolbar().getTitle().toString());
        // Favourites are listed in the order the likes were made.
        assertEquals(List.of("Space Cats", "Hearts"), Rows.titles(favourites));
    }

    @Test
    public void withoutServerLikeShowsErrorAndFavouritesComeFromCache() throws Exception {
        startServer();
        ActivityMain main = startApp();
        RecyclerView top = Rows.list(main, 2);
        like(top, "Doge", "601");
        like(top, "Nyan Cat", "351");
        openFavourites(main);
        // The stop must wait until the cached file json_3.json has content, or the offline
        // favourites would have nothing to read.
        waitFor(() -> Common.getLocalPathFolder(main, "json_3.json").length() > 0);
        server.stop();

        RecyclerView favourites = openFavourites(main);
        assertEquals(List.of("Doge", "Nyan Cat"), Rows.titles(favourites));
        Rows.sticker(favourites, "Doge").findViewById(R.id.ITEM_LIKE).performClick();
        waitFor(() -> main.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        // The failed tap changes nothing: the count stays 601 and the heart stays on.
        assertEquals("601", likes(favourites, "Doge"));
        assertEquals(R.drawable.ic_like_on_24dp, heart(favourites, "Doge"));
    }
}
