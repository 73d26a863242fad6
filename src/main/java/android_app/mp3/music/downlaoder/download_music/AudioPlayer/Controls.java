/*
 * Turns play and pause requests into calls on the shared MusicService player, keeps
 * PlayerConstants.SONG_PAUSED in step and has MusicPlayer swap its buttons. The other three
 * methods convert between seek bar percent, milliseconds and the time text shown on screen.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import android.content.Context;

import android_app.mp3.music.downlaoder.download_music.Constants.PlayerConstants;

public class Controls {

    /**
     * MusicService.mp must already hold a player from MusicService.onStartCommand; while it is
     * null this call throws a NullPointerException.
     */
    public static void playControl(Context context) {
        MusicService.mp.start();
        PlayerConstants.SONG_PAUSED = false;
        MusicPlayer.changeButton();
    }

    public static void pauseControl(Context context) {
        MusicService.mp.pause();
        PlayerConstants.SONG_PAUSED = true;
        MusicPlayer.changeButton();
    }

    /** Position in ms for a seek bar percentage of the song. */
    public static int progressToTimer(int progress, int totalDuration) {
        // The product is taken in long so that 100 times a large duration cannot overflow int:
        // progressToTimer(100, Integer.MAX_VALUE) gives Integer.MAX_VALUE back.
        return (int) ((long) progress * totalDuration / 100);
    }

    /** Time as minutes:seconds, with the hours in front when there are any. */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        // Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "1:02:05"; 65000 ms gives
        // "1:05", with the minutes left unpadded.
        String timer = hours > 0 ? hours + ":" + String.format("%02d", minutes) : "" + minutes;
        return timer + ":" + String.format("%02d", seconds);
    }

    /** Share of the song played, in percent; 0 while the length is unknown. */
    public static double getProgressPercentage(long currentDuration, long totalDuration) {
        // A zero total returns 0 instead of the NaN that 0 * 100.0 / 0 would give.
        return totalDuration > 0 ? currentDuration * 100.0 / totalDuration : 0;
    }
}
