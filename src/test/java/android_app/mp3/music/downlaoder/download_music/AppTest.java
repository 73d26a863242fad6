/*
 * Base class for the Robolectric tests. Before each test it registers Picasso's provider, makes a
 * fresh temporary song folder and starts a MusicServer serving it; after each test it stops the
 * server. Helpers write songs into that folder, build their server links, find the downloads
 * folder, grant storage permission and pump the main looper until a condition holds.
 */
package android_app.mp3.music.downlaoder.download_music;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import musicservice.MusicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs each test with the music service stand-in on the port that the app's strings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected File songs;
    protected MusicServer server;

    @Before
    public void startHost() throws Exception {
        // Lets Picasso find its context under Robolectric, so screens that load images through
        // Picasso can run.
        Robolectric.setupContentProvider(PicassoProvider.class, "android_app.mp3.music.downlaoder.download_music.com.squareup.picasso");
        songs = Files.createTempDirectory("songs").toFile();
        server = new MusicServer(songs, 8089);
    }

    @After
    public void stopHost() {
        // Stopping here frees port 8089 for the next test's server.
        server.stop();
    }

    protected File song(String name, int size) throws Exception {
        File song = new File(songs, name);
        // The bytes count up from 0 and wrap through the byte cast, so a copy can be checked byte
        // for byte against this file.
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(song.toPath(), bytes);
        return song;
    }

    /** The address at which the stand-in serves a file of its folder. */
    protected static String link(String name) {
        return "http://127.0.0.1:8089/file/" + MusicServer.id(name);
    }

    protected static File downloads() {
        // failedDownloadIsReported puts a plain file at this path so that no download can go into
        // it.
        return new File(Environment.getExternalStorageDirectory(), "Mp3 Songs Downloader");
    }

    /** The user grants the storage permission that the screen asked for. */
    protected static void grant(Activity activity) {
        // The shadow grant comes first so that any permission check made inside the callback
        // passes too.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(100, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
    }

    /** Runs the UI thread's work until the condition holds, as the device would while the user waits. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round moves the main looper's clock on by 20 ms and also sleeps 20 ms of real time,
        // so server and download threads can progress; the test gives up after 10 s of real time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }
}
