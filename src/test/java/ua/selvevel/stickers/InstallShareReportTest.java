/*
 * Robolectric tests of installing, sharing and reporting, each started both from a list row and
 * from the detail screen. Activity starts are read from the application's shadow, and the local
 * server's download counter for pack 3 shows which install taps reached it. Where no Telegram app
 * can be found, handles() registers resolvers so that the store-app and web fallbacks through a
 * dialog can be followed. Sharing is checked through the chooser intent and the PNG written to app
 * files; reporting is checked through the mailto intent.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivityStickerDetail;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class InstallShareReportTest extends AppTest {

    /**
     * The Telegram add-stickers link expected for Space Cats in every install and share check.
     */
    private static final String LINK = "https://t.me/addstickers/SpaceCats";
    /**
     * Starts from any context in the app show up in this application's shadow, so one reader
     * serves both activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent nextStarted() {
        // Clicks may start activities from posted work, so the main looper is drained before the
        // next start is taken.
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertViewOf(String link, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(link, intent.getDataString());
    }

    /**
     * Registers a fake viewer for the exact VIEW intent of this link, so the package manager
     * resolves it; the package name comes from the scheme, for example "app.for.market".
     */
    private void handles(String link) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "app.for." + Uri.parse(link).getScheme();
        info.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static View installAction(ActivityStickerDetail detail) {
        // The install button lives in an action view of the options menu, so it is reached through
        // the shadow's menu rather than the layout.
        return shadowOf(detail).getOptionsMenu().findItem(R.id.ACTION_INSTALL).getActionView().findViewById(R.id.ITEM_INSTALL);
    }

    @Test
    public void installFromRowAndDetailOpensLinkAndCountsDownload() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // The server counts downloads per pack; 3 is Space Cats, the same id the report mail
        // shows.
        int before = server.downloads(3);

        Rows.sticker(Rows.list(main, 2), "Space Cats").findViewById(R.id.ITEM_INSTALL).performClick();
        assertViewOf(LINK, nextStarted());
        // The count is sent to the server in the background, so it is polled; each install tap
        // must add exactly one.
        waitFor(() -> server.downloads(3) == before + 1);

        ActivityStickerDetail detail = DetailTest.openDetail(main, "Space Cats");
        installAction(detail).performClick();
        assertViewOf(LINK, nextStarted());
        waitFor(() -> server.downloads(3) == before + 2);
    }

    @Test
    public void installWithoutTelegramOffersStoreAppThenWebPage() throws Exception {
        startServer();
        ActivityMain main = startApp();
        ActivityStickerDetail detail = DetailTest.openDetail(main, "Space Cats");
        // From here on, starting an intent that no activity resolves fails instead of being
        // recorded, which is what makes the Telegram dialog appear.
        shadowOf(app).checkActivities(true);
        int before = server.downloads(3);
        String market = "market://details?id=org.telegram.messenger";
        String web = "https://play.google.com/store/apps/details?id=org.telegram.messenger";

        // Row: no store app, so the store's web page opens.
        handles(web);
        Rows.sticker(Rows.list(main, 2), "Space Cats").findViewById(R.id.ITEM_INSTALL).performClick();
        // No start may happen before the dialog; the dialog comes first.
        assertNull(nextStarted());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_telegram_title), title(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertViewOf(web, nextStarted());

        // Detail: with a store app its page opens there.
        handles(market);
        installAction(detail).performClick();
        assertNull(nextStarted());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertViewOf(market, nextStarted());

        // Gives any late download request time to arrive, so that the equality below shows neither
        // fallback counted a download.
        Thread.sleep(300);
        idle();
        assertEquals(before, server.downloads(3));
    }

    private void assertShared(View captured) throws Exception {
        // The PNG is written before the chooser starts, and that happens later, so the start is
        // polled.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The image is shared through the app's content provider, with read permission granted to
        // the receiver.
        assertEquals(Uri.parse("content://ua.selvevel.stickers.provider/share/share.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("Stickers for Telegram: Add stickers: " + LINK + "\nhttp://localhost:8080/", send.getStringExtra(Intent.EXTRA_TEXT));
        // The PNG must have the captured view's exact width and height, so it is a capture of that
        // view at full size.
        BufferedImage png = ImageIO.read(new File(app.getFilesDir(), "share/share.png"));
        assertEquals(captured.getWidth(), png.getWidth());
        assertEquals(captured.getHeight(), png.getHeight());
    }

    @Test
    public void shareFromRowAndDetailWritesPngAndOpensChooser() throws Exception {
        startServer();
        ActivityMain main = startApp();
        View row = Rows.sticker(Rows.list(main, 2), "Space Cats");
        row.findViewById(R.id.ITEM_SHARE).performClick();
        assertShared(row.findViewById(R.id.ITEM_LAYOUT));

        ActivityStickerDetail detail = DetailTest.openDetail(main, "Space Cats");
        detail.findViewById(R.id.DETAIL_SHARE).performClick();
        assertShared(detail.findViewById(R.id.DETAIL_SHARE_VIEW));
        // The header is hidden by a second message, posted after the chooser's.
        waitFor(() -> detail.findViewById(R.id.DETAIL_HEADER_VIEW).getVisibility() == View.GONE);
    }

    /** Opens the report dialog, picks a reason (the second one via its own dialog) and checks the mail. */
    private void report(View button, int reason, String subject, String text) {
        button.performClick();
        ListView reasons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, reasons.getAdapter().getCount());
        assertEquals(app.getString(R.string.dialog_report_no_work), reasons.getAdapter().getItem(0));
        assertEquals(app.getString(R.string.dialog_report_copyright), reasons.getAdapter().getItem(1));
        // Position and id are both the reason index.
        reasons.performItemClick(null, reason, reason);
        if (reason == 1) {
            assertNull(nextStarted());
            AlertDialog copyright = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.dialog_report_copyright_title), title(copyright));
            copyright.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@stickers.example", mail.getDataString());
        assertEquals("Stickers for Telegram " + subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with the pack id and title, then a blank line, then the reason's own
        // text; for reason 0 that text is empty.
        assertEquals("[3] Space Cats\n\n" + text, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void reportFromRowAndDetailSendsMailForEachReason() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // The same two reports run from the row's button and from the detail screen's button.
        for (View button : new View[]{Rows.sticker(Rows.list(main, 2), "Space Cats").findViewById(R.id.ITEM_REPORT),
                DetailTest.openDetail(main, "Space Cats").findViewById(R.id.DETAIL_REPORT)}) {
            report(button, 0, "sticker pack does not work", "");
            report(button, 1, "copyright infringement", "Представьтесь");
        }
    }
}
