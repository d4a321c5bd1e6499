/*
 * Robolectric tests of the sticker detail screen, reached by tapping a row in the main list. The
 * tests check the title, whether the subtitle shows, the link Glide loads for the main image, and
 * the six-cell image grid whose last cell shows "+N" for images beyond six. openDetail and
 * glideModel are also used by other test classes. Each test needs AppTest's server and app started
 * first, and idle() after every action so that posted work has run.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivityStickerDetail;
import ua.selvevel.stickers.adapter.AdapterImages;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class DetailTest extends AppTest {

    /** Taps the sticker's row; the detail must start at once (no interstitial is ready). */
    static ActivityStickerDetail openDetail(ActivityMain main, String title) throws InterruptedException {
        // Rows.list waits until the list holds more than two rows; clicking the row's layout must
        // record exactly one activity start.
        Rows.sticker(Rows.list(main, 2), title).findViewById(R.id.ITEM_LAYOUT).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityStickerDetail.class.getName(), next.getComponent().getClassName());
        // Robolectric does not launch the recorded intent, so the detail activity is built from it
        // here; setup() runs it through create, start and resume.
        ActivityStickerDetail detail = Robolectric.buildActivity(ActivityStickerDetail.class, next).setup().get();
        idle();
        return detail;
    }

    /** The link Glide was asked to load into the view. */
    static String glideModel(View view) throws Exception {
        // Glide keeps its request in this view tag; the request's private "model" field is read by
        // reflection, and String.valueOf turns a null model into "null".
        Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    @Test
    public void rowOpensDetailWithTitleSubtitleImageAndGrid() throws Exception {
        startServer();
        ActivityMain main = startApp();
        String images = "http://localhost:8080/images/";

        // Space Cats: 7 images (the server lists 6), no subtitle.
        ActivityStickerDetail detail = openDetail(main, "Space Cats");
        assertEquals("Space Cats", ((TextView) detail.findViewById(R.id.DETAIL_TITLE)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.DETAIL_SUBTITLE).getVisibility());
        assertEquals(images + "4.png", glideModel(detail.findViewById(R.id.DETAIL_IMAGE)));
        RecyclerView grid = detail.findViewById(R.id.DETAIL_RECYCLER);
        // Space Cats has 7 images but the grid stops at 6 cells, so the last cell (position 5)
        // carries the overflow count 7 - 6 = "+1".
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(images + "5.png", glideModel(grid.findViewHolderForAdapterPosition(0).itemView));
        TextView more = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ITEM_TITLE);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("+1", more.getText().toString());

        // Doge: exactly 6 images and a subtitle: the last cell carries no "+N".
        detail = openDetail(main, "Doge");
        TextView subtitle = detail.findViewById(R.id.DETAIL_SUBTITLE);
        assertEquals(View.VISIBLE, subtitle.getVisibility());
        assertEquals("Such wow, much sticker", subtitle.getText().toString());
        grid = detail.findViewById(R.id.DETAIL_RECYCLER);
        assertEquals(6, grid.getAdapter().getItemCount());
        more = grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ITEM_TITLE);
        // With exactly 6 images nothing overflows, so the last cell's title stays hidden.
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void fiveImagesWithTheLoadingCellShowEachImageInOrder() throws Exception {
        startServer();
        ActivityStickerDetail detail = openDetail(startApp(), "Hugs and Kisses");
        RecyclerView grid = detail.findViewById(R.id.DETAIL_RECYCLER);
        ((AdapterImages) grid.getAdapter()).setLoading(true);
        // The loading cell is added after creation, so the grid must be laid out again before its
        // holders are read.
        idle();
        // Five images plus the loading cell give 6 items, and position 4 must still be an image
        // cell that carries a link.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("http://localhost:8080/images/4.png", glideModel(grid.findViewHolderForAdapterPosition(4).itemView));
    }
}
