/*
 * Drives the player screen end to end. Each test opens MusicPlayer with the extras the search
 * screen sends, hands the service start it requests to a real MusicService, and waits until the
 * shadow media player plays. The tests then check the title shown, pause and play, seeking and the
 * timer text, the license link, downloads that work and fail, and stopping on back.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.AppTest;
import android_app.mp3.music.downlaoder.download_music.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class MusicPlayerTest extends AppTest {

    /**
     * Replaced on each play call, so the second play in ccLinkOpensBrowserOnlyForAnAddress checks
     * a new screen.
     */
    private MusicPlayer player;
    private ServiceController<MusicService> service;

    /** Opens the player as the search screen does, and lets the host start the service it asks for. */
    private void play(String song, String ccurl) throws Exception {
        // ShadowMediaPlayer plays only sources it has media info for; this one lasts 200000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(200000, 0));
        // "ccurl" is either a license link or the "No CC URL Found" placeholder, which
        // ccLinkOpensBrowserOnlyForAnAddress shows opens nothing.
        Intent intent = new Intent().putExtra("song", song).putExtra("name", "Soft Rock")
                .putExtra("image", "noimagefound").putExtra("url", "jamendo").putExtra("ccurl", ccurl);
        player = Robolectric.buildActivity(MusicPlayer.class, intent).setup().get();
        waitFor(() -> shadowOf(player).peekNextStartedService() != null);
        Intent started = shadowOf(player).getNextStartedService();
        assertEquals(song, started.getStringExtra("song"));
        // The screen passes the song on to the service and renames the "name" extra to "songname".
        assertEquals("Soft Rock", started.getStringExtra("songname"));
        // Robolectric only records a started service, so the test creates MusicService itself with
        // the recorded intent and runs onStartCommand.
        service = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        // Playback begins in onPrepared, after the asynchronous prepare has run on the looper.
        waitFor(() -> MusicService.mp.isPlaying());
    }

    @Test
    public void playerStartsServiceThatPlaysTheSong() throws Exception {
        play(link("Soft Rock.mp3"), "No CC URL Found");
        // There are two spaces after the colon.
        assertEquals("Now Playing:  Soft Rock", ((TextView) player.findViewById(R.id.textNowPlaying)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.download_btn).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void pausePlaySeekAndTimer() throws Exception {
        play(link("Soft Rock.mp3"), "No CC URL Found");
        player.findViewById(R.id.btnPause).performClick();
        assertFalse(MusicService.mp.isPlaying());
        // Pausing hides the pause button and shows play; playing swaps them back.
        assertEquals(View.GONE, player.findViewById(R.id.btnPause).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPlay).getVisibility());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(MusicService.mp.isPlaying());
        assertEquals(View.VISIBLE, player.findViewById(R.id.btnPause).getVisibility());

        SeekBar bar = player.findViewById(R.id.progressBar);
        bar.setProgress(50);
        // onStopTrackingTouch acts as the user releasing the bar: 50 percent of 200000 ms seeks to
        // 100000 ms.
        player.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100000, MusicService.mp.getCurrentPosition());
        // After 2500 ms more, the position is 102500 ms, shown as "1:42" against the 200000 ms
        // total "3:20"; 102500 * 100 / 200000 = 51.25 sets the bar to 51.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("1:42/3:20", ((TextView) player.findViewById(R.id.textBufferDuration)).getText().toString());
        assertEquals(51, bar.getProgress());
    }

    @Test
    public void ccLinkOpensBrowserOnlyForAnAddress() throws Exception {
        play(link("Soft Rock.mp3"), "https://creativecommons.org/licenses/by/3.0/");
        player.findViewById(R.id.ccurl).performClick();
        Intent browser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://creativecommons.org/licenses/by/3.0/", browser.getDataString());

        play(link("Soft Rock.mp3"), "No CC URL Found");
        player.findViewById(R.id.ccurl).performClick();
        assertNull(shadowOf(player).getNextStartedActivity());
    }

    @Test
    public void downloadButtonSavesTheSongOncePermitted() throws Exception {
        File song = song("Soft Rock.mp3", 4000);
        play(link("Soft Rock.mp3"), "No CC URL Found");
        player.findViewById(R.id.download_btn).performClick();
        // No dialog is left showing before the permission is granted.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        grant(player);
        File saved = new File(downloads(), "Soft Rock.mp3");
        // The file grows while the download runs, so the test waits for all 4000 bytes before
        // comparing contents.
        waitFor(() -> saved.length() == 4000);
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        song("Soft Rock.mp3", 4000);
        // A plain file where the downloads folder should be makes the download fail.
        downloads().createNewFile();
        play(link("Soft Rock.mp3"), "No CC URL Found");
        player.findViewById(R.id.download_btn).performClick();
        grant(player);
        waitFor(() -> player.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backStopsServiceAndPlayback() throws Exception {
        play(link("Soft Rock.mp3"), "No CC URL Found");
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(player, MusicService.class);
        // UtilFunctions.isServiceRunning reads this list, so MusicService now counts as running.
        shadowOf((ActivityManager) player.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        player.onBackPressed();
        Intent stopped = shadowOf(player).getNextStoppedService();
        assertEquals(MusicService.class.getName(), stopped.getComponent().getClassName());
        // Robolectric records the stop but does not destroy the service, so onDestroy is run here;
        // it releases the player, leaving it in END.
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(MusicService.mp).getState());
    }
}
