/*
 * Holds two helpers: a check for whether a named service is among the device's running services,
 * and a close-all for streams that skips nulls.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import android.app.ActivityManager;
import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

public class UtilFunctions {

    /** Says whether a service of the given class is running. */
    public static boolean isServiceRunning(String className, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; the match is on the full class name,
        // e.g. MusicService.class.getName().
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (className.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Closes each stream that was opened, so a failed download leaves none open. */
    public static void close(Closeable... streams) {
        for (Closeable stream : streams) {
            try {
                // A null slot is skipped and an IOException is only printed, so the remaining
                // streams still get closed.
                if (stream != null) stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
