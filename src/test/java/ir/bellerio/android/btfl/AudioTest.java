/*
 * Drives a question's audio through a real local HTTP server and Robolectric's fake player. A test
 * opens unit 1, checks question 0, and moves to question 1, whose track u1q1 is then downloaded or
 * read from the files directory. The tests assert on the files written, the request count, the
 * play/pause icon, and the download-again button. A static list records every source the player is
 * asked to open, so the applause test can count them.
 */
package ir.bellerio.android.btfl;

import static ir.bellerio.android.btfl.MainActivityTest.openUnit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The tracks come from a server that each test runs itself on urlToDownload's port. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * Static because the media info provider is static and outlives a single test; it is cleared
     * in playAnyTrack.
     */
    static final List<DataSource> played = new ArrayList<>();
    HttpServer server;
    int requests;

    /** Robolectric's player decodes nothing: every source is a two-second track. */
    static void playAnyTrack() {
        played.clear();
        // MediaInfo(2000, ...) gives every source a 2000 ms duration, which becomes the seek bar's
        // max after a download.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @Before
    public void setUp() {
        playAnyTrack();
        // The player is a static field and would survive from an earlier test; a leftover one
        // makes a click play instead of download.
        QuestionActivity.rawmediaPlayer = null;
    }

    void serveTracks() throws Exception {
        // The server is started only by tests that want it; without it the download fails to
        // connect.
        server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        server.createContext("/", exchange -> {
            requests++;
            // The request path maps onto stubs/audio, so a request for /u1q1.mp3 is served from
            // stubs/audio/u1q1.mp3.
            File track = new File("stubs/audio" + exchange.getRequestURI().getPath());
            // For a missing file, -1 as the length means the 404 has no body.
            exchange.sendResponseHeaders(track.exists() ? 200 : 404, track.exists() ? track.length() : -1);
            if (track.exists()) {
                Files.copy(track.toPath(), exchange.getResponseBody());
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Runs what the download posts to the main thread until its dialog is gone. */
    static void awaitDownload() throws InterruptedException {
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Polls for up to 200 × 25 ms, about five seconds, running the main looper so
        // onPostExecute can dismiss the dialog.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
    }

    static QuestionActivity atQuestionOne() {
        QuestionActivity activity = openUnit(0).get();
        shadowOf(activity).clickMenuItem(R.id.itemCheck);
        // Progress 1 moves to question 1 only because question 0 was just checked.
        activity.seekBar.setProgress(1);
        return activity;
    }

    static int icon(FloatingActionButton button) {
        // The resource ID that the button's current drawable was created from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void downloadsTheTrackUnderTheDialogThenPlaysAndPauses() throws Exception {
        serveTracks();
        QuestionActivity activity = atQuestionOne();
        awaitDownload();
        // Byte lengths are equal, so the whole stub was written and renamed into place.
        assertEquals(new File("stubs/audio/u1q1.mp3").length(), new File(activity.getFilesDir(), "u1q1.mp3").length());

        FloatingActionButton play = activity.findViewById(R.id.fabPlayPause);
        play.performClick();
        assertTrue(QuestionActivity.rawmediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_pause_black_24dp, icon(play));
        play.performClick();
        assertFalse(QuestionActivity.rawmediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_play_arrow_black_24dp, icon(play));
    }

    @Test
    public void withTheServerDownTheDownloadAgainButtonShowsAndDownloads() throws Exception {
        QuestionActivity activity = atQuestionOne();
        awaitDownload();
        assertEquals(View.VISIBLE, activity.fabDownloadAgain.getVisibility());
        // No track file is left behind after a failure.
        assertFalse(new File(activity.getFilesDir(), "u1q1.mp3").exists());

        serveTracks();
        activity.fabDownloadAgain.performClick();
        awaitDownload();
        assertTrue(new File(activity.getFilesDir(), "u1q1.mp3").exists());
    }

    @Test
    public void aCachedTrackPlaysWithoutARequestAndMenuDownloadOffersItAgain() throws Exception {
        serveTracks();
        QuestionActivity activity = openUnit(0).get();
        // An empty file is enough: the file's presence means cached, and the fake player ignores
        // the bytes.
        new File(activity.getFilesDir(), "u1q1.mp3").createNewFile();
        shadowOf(activity).clickMenuItem(R.id.itemCheck);
        activity.seekBar.setProgress(1);

        ((FloatingActionButton) activity.findViewById(R.id.fabPlayPause)).performClick();
        assertTrue(QuestionActivity.rawmediaPlayer.isPlaying());
        assertEquals(0, requests);
        // The download-again button stays hidden until the menu's download item is used.
        assertEquals(View.GONE, activity.fabDownloadAgain.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.itemDownload);
        assertEquals(View.VISIBLE, activity.fabDownloadAgain.getVisibility());
    }

    @Test
    public void aCheckWithNoMistakesPlaysApplause() {
        QuestionActivity activity = openUnit(0).get();
        // Position 1 is "airport" for entry 100 and "a boarding pass" for entry 101, both
        // accepted, so the check has no mistakes.
        QuestionActivityTest.choose(activity, 100, 1);
        QuestionActivityTest.choose(activity, 101, 1);
        assertTrue(played.isEmpty());
        activity.btnSubmit.performClick();
        assertEquals(1, played.size());
    }
}
