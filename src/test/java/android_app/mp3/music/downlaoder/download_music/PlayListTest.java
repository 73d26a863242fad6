/*
 * Tests the playlist screen against songs served by the local MusicServer. Rows are added from
 * search results, kept in order across screen instances and shown by title. A tapped row either
 * opens the player with the server link or, when the song is gone from the server, only shows a
 * failure toast.
 */
package android_app.mp3.music.downlaoder.download_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PlayListTest extends AppTest {

    private static ListView songs(PlayList playList) {
        return playList.findViewById(R.id.list_product);
    }

    private static String title(PlayList playList, int position) {
        ListView list = songs(playList);
        // A row's text is the title part of the saved description.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void addedSongsAreKeptInOrder() throws Exception {
        // Both songs must exist on the server for the search for "rock" to list them; row 0 is
        // expected to be Alpha Rock and row 1 Beta Rock.
        song("Alpha Rock.mp3", 10);
        song("Beta Rock.mp3", 10);
        SearchTracks search = SearchTracksTest.search("rock");
        SearchTracksTest.row(search, 0).findViewById(R.id.playlist_btn).performClick();
        // Adding shows the playlist_added toast.
        assertEquals(search.getString(R.string.playlist_added), ShadowToast.getTextOfLatestToast());
        SearchTracksTest.row(search, 1).findViewById(R.id.playlist_btn).performClick();

        // A first playlist screen is run through to destroy, so the second one has to load the
        // list from preferences again.
        ActivityController<PlayList> first = Robolectric.buildActivity(PlayList.class).setup();
        first.pause().stop().destroy();
        PlayList playList = Robolectric.setupActivity(PlayList.class);
        assertEquals(2, songs(playList).getAdapter().getCount());
        assertEquals("Alpha Rock", title(playList, 0));
        assertEquals("Beta Rock", title(playList, 1));
    }

    @Test
    public void emptyPlaylistSaysSo() {
        PlayList playList = Robolectric.setupActivity(PlayList.class);
        // With nothing saved, both the empty_playlist view and the emptyplaylist toast appear.
        assertEquals(View.VISIBLE, playList.findViewById(R.id.empty_playlist).getVisibility());
        assertEquals(playList.getString(R.string.emptyplaylist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goneSongOpensNoPlayer() throws Exception {
        File song = song("Soft Rock.mp3", 10);
        SearchTracksTest.row(SearchTracksTest.search("rock"), 0).findViewById(R.id.playlist_btn).performClick();
        // The song leaves the server after it was added, so the lookup made on tap fails.
        song.delete();
        PlayList playList = Robolectric.setupActivity(PlayList.class);
        ListView list = songs(playList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> playList.getString(R.string.track_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Only the track_failed toast appears; no player is opened.
        assertNull(shadowOf(playList).getNextStartedActivity());
    }

    @Test
    public void tappedSongOpensPlayerWithItsFile() throws Exception {
        song("Soft Rock.mp3", 10);
        SearchTracksTest.row(SearchTracksTest.search("rock"), 0).findViewById(R.id.playlist_btn).performClick();
        PlayList playList = Robolectric.setupActivity(PlayList.class);
        ListView list = songs(playList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The player opens only after the tap's lookup comes back, so the test waits for it.
        waitFor(() -> shadowOf(playList).peekNextStartedActivity() != null);

        Intent play = shadowOf(playList).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(link("Soft Rock.mp3"), play.getStringExtra("song"));
        assertEquals("Soft Rock", play.getStringExtra("name"));
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, play).setup().get();
        player.findViewById(R.id.ccurl).performClick();
        // No browser opens for this song's license link.
        assertNull(shadowOf(player).getNextStartedActivity());
    }
}
