/*
 * Robolectric tests of startup against a reachable server, and of HttpRequest when an answer
 * breaks off. The first test checks that the start settings from the server are stored in
 * Preferences and shape the top list. The second serves data with a different salt to get the
 * splash error bar, then starts a server with the original data and retries. The third uses a raw
 * socket that cuts a chunked answer short. The second test puts its own StickerServer in the
 * shared server field, so server.stop shuts down that instance.
 */
package ua.selvevel.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import api.StickerServer;
import ua.selvevel.stickers.activity.ActivityMain;
import ua.selvevel.stickers.activity.ActivitySplash;
import ua.selvevel.stickers.util.HttpRequest;
import ua.selvevel.stickers.util.Preferences;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class StartOnlineTest extends AppTest {

    /**
     * JUnit creates a new folder for each test, holding the edited data file, and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startOnlineStoresServerSettingsAndOpensTopList() throws Exception {
        startServer();
        ActivityMain main = startApp();
        // After an online start the main screen must not carry a true offline flag.
        assertFalse(main.getIntent().getBooleanExtra(ActivityMain.PARAM_OFFLINE, false));

        // The server's start settings replace the remote-config defaults (crazy off at 18, game at 26).
        Preferences prefs = new Preferences(main);
        // The URL base points at the test server on port 8080.
        assertEquals("http://localhost:8080/api/", prefs.getUrlBase());
        assertTrue(prefs.getMenuAppCrazy());
        assertEquals(5, prefs.getMenuAppCrazyPos());
        assertEquals("http://localhost:8080/images/5.png", prefs.getMenuAppCrazyIcon());
        assertEquals("Fun Games", prefs.getMenuAppGameTitle());
        assertEquals(15, prefs.getMenuAppGamePos());

        RecyclerView list = Rows.list(main, 2);
        View header = Rows.row(list, 0);
        // The online header has no offline button, and its second title shows the main_hot text.
        assertNull(header.findViewById(R.id.ITEM_OFFLINE));
        assertEquals(main.getString(R.string.main_hot), ((TextView) header.findViewById(R.id.ITEM_TITLE_2)).getText().toString());
        // The big promo follows the server's position: sticker 5 is row 8, its promo row 9.
        assertEquals("Crazy Pictures", ((TextView) Rows.row(list, 9).findViewById(R.id.AD_TITLE)).getText().toString());
    }

    @Test
    public void wrongSaltShowsErrorCodeAndRetryOpensMain() throws Exception {
        // The bundled data is copied with only its salt changed, so every other answer stays the
        // same and only the salt can cause the failure.
        File data = tmp.newFile("data.json");
        Files.writeString(data.toPath(), Files.readString(Path.of("stubs/api/data.json"))
                .replace("\"salt\":\"stickers-salt-2016\"", "\"salt\":\"another-salt\""));
        // Listens on 8080, the same port as the URL base checked in the first test.
        server = new StickerServer(8080, data);
        server.start();

        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Waits until a snackbar exists, since the error appears only after the start request
        // fails.
        waitFor(() -> splash.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // The error text is error_unknown formatted with the code "3".
        assertEquals(splash.getString(R.string.error_unknown, "3"),
                ((TextView) splash.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        TextView retry = splash.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(splash.getString(R.string.splash_refresh), retry.getText().toString());
        // No activity may start while the error is shown.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // With the right salt the retry goes on to the main screen, online.
        server.stop();
        startServer();
        retry.performClick();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        // This is stricter than the first test: the extra must be absent, not merely false.
        assertFalse(next.hasExtra(ActivityMain.PARAM_OFFLINE));
    }

    @Test
    public void answerCutOffMidwayCountsAsNoAnswer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
        // request; binding to loopback keeps the socket local.
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reads the request headers up to the blank line that ends them, so the answer
                    // is written only after the request has been read; if the client closes first,
                    // readLine gives null and the catch below swallows the exception.
                    BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    while (!request.readLine().isEmpty()) ;
                    // a 64-byte chunk announced, 13 sent, then the connection closes
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"response\":0".getBytes());
                } catch (Exception ignored) {
                }
            }).start();
            // The header promised 200, yet GET must report 0, the code treated here as no answer,
            // because the body stopped inside its chunk.
            assertEquals(0, new HttpRequest().GET("http://localhost:" + cut.getLocalPort() + "/test", null).getCode());
        }
    }
}
