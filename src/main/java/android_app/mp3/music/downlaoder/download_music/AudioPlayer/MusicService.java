/*
 * Started by the player screen, this builds a fresh MediaPlayer for the "song" extra and prepares
 * it off the UI thread. Once it is ready, it starts playback and calls back into MusicPlayer to
 * refresh the screen and begin the progress updates. The player sits in the static mp so that
 * Controls and MusicPlayer can reach it, and onDestroy stops and releases it.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the song given in the "song" extra, a web address or a file path, and keeps the player
 * screen going while it plays.
 */
public class MusicService extends Service {

    public static MediaPlayer mp;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            mp = new MediaPlayer();
            mp.setDataSource(intent.getStringExtra("song"));
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                    MusicPlayer.changeUI();
                    MusicPlayer.updateProgressBar();
                }
            });
            // prepareAsync returns at once; playback begins only in onPrepared.
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.stop();
            mp.release();
        }
        super.onDestroy();
    }
}
