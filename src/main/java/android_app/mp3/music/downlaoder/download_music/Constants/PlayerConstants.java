/*
 * Static fields with one copy per app process, read and written by the activities, Controls and
 * MusicService.
 */
package android_app.mp3.music.downlaoder.download_music.Constants;

import android.os.Handler;
import android.os.Looper;

import android_app.mp3.music.downlaoder.download_music.JsonApi.ListModel;

import java.util.ArrayList;

/**
 * State shared by the search screen, the player and its service.
 */
public class PlayerConstants {
	/** Position of the playing song in CustomListViewValuesArr */
	public static int SONG_NUMBER = 0;
	/**
	 * True after Controls.pauseControl, false after Controls.playControl.
	 */
	public static boolean SONG_PAUSED = false;
	/** Rows of the current search results */
	public static ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<ListModel>();
	/** Runs the player's progress refresh on the UI thread */
	public static Handler PROGRESSBAR_HANDLER = new Handler(Looper.getMainLooper());
}
