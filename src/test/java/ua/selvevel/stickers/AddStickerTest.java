/*
 * Fills in and submits the add-sticker form, opened from the navigation drawer, against the local
 * API server. The first test checks the required-field errors one field at a time, then checks
 * that a new name reaches the server's pending list and that the form closes. The second test
 * checks that a failed request leaves the form open and usable, and that a name the server already
 * knows opens that sticker's detail instead of being added. Every test starts through
 * openAddSticker, and submit and error are the steps the tests share.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivityStickerDetail;
import ua.selvevel.stickers.struct.str_sticker;

@RunWith(RobolectricTestRunner.class)
public class AddStickerTest extends AppTest {

    private ActivityMain main;

    @Test
    public void emptyFieldsErrorThenNewLinkIsAddedAndScreenCloses() throws Exception {
        openAddSticker();
        submit("", "", "");
        assertEquals(main.getString(R.string.sticker_field_required), error(R.id.ADD_STICKER_TITLE_LAYOUT));
        // Once a title is given, the title error clears and only the link error remains.
        submit("My pack", "Nice", "");
        assertNull(error(R.id.ADD_STICKER_TITLE_LAYOUT));
        assertEquals(main.getString(R.string.sticker_field_required), error(R.id.ADD_STICKER_LINK_LAYOUT));

        // The server stores the name in its pending list as a full add-stickers link.
        submit("My pack", "Nice", "MyNewPack");
        waitFor(() -> main.getString(R.string.sticker_add_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("https://t.me/addstickers/MyNewPack"), server.pendingLinks());
        idle();
        // After idling, the form's fragment has been removed and the back stack holds a single
        // entry.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("f_add_stick"));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void knownLinkOpensItsDetailAndNoServerKeepsTheForm() throws Exception {
        openAddSticker();
        // Stopped before submitting, so the request fails with the internet error.
        server.stop();
        submit("Cat", "Grumpy", "GrumpyCat");
        waitFor(() -> main.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        // Submit stays enabled after a failure, so the same values can be sent again.
        assertTrue(main.findViewById(R.id.ADD_STICKER_SUBMIT).isEnabled());

        server.start();
        // Sends again the values still in the fields.
        main.findViewById(R.id.ADD_STICKER_SUBMIT).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityStickerDetail.class.getName(), next.getComponent().getClassName());
        // GrumpyCat matches the server's sticker with id 1.
        assertEquals(1, ((str_sticker) next.getSerializableExtra("p_sticker")).getId());
        assertEquals(main.getString(R.string.sticker_add_exist), ShadowToast.getTextOfLatestToast());
        // A name that is already known adds nothing to the pending list.
        assertTrue(server.pendingLinks().isEmpty());
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("f_add_stick"));
    }

    private void openAddSticker() throws Exception {
        startServer();
        main = startApp();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.NAV_ADD, 0);
        idle();
        // The toolbar title shows that the form is on screen.
        assertEquals(main.getString(R.string.menu_add_sticker), main.getTitle().toString());
    }

    private void submit(String title, String subtitle, String link) {
        ((EditText) main.findViewById(R.id.ADD_STICKER_TITLE)).setText(title);
        ((EditText) main.findViewById(R.id.ADD_STICKER_SUBTITLE)).setText(subtitle);
        ((EditText) main.findViewById(R.id.ADD_STICKER_LINK)).setText(link);
        // idle runs the main-thread work of the click; a server answer may still need waitFor.
        main.findViewById(R.id.ADD_STICKER_SUBMIT).performClick();
        idle();
    }

    private String error(int layout) {
        CharSequence error = ((TextInputLayout) main.findViewById(layout)).getError();
        // Null means the layout shows no error.
        return error == null ? null : error.toString();
    }
}
