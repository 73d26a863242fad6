/*
 * Drives the SearchTracks activity under Robolectric against the local music service and checks
 * the result rows, the error toasts, the no-track image, the play and download buttons and the
 * typing suggestions. search starts the activity with a query extra and blocks until rows are laid
 * out, so every test begins from a filled list. typeAndSearch then types into the field, presses
 * search and waits for a different adapter. Row helpers read laid-out children, so they are only
 * used after those waits. Picture checks read the static PlayerConstants.CustomListViewValuesArr,
 * whose entries follow the row order.
 */
package android_app.mp3.music.downlaoder.download_music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;
import android_app.mp3.music.downlaoder.download_music.Constants.PlayerConstants;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTracksTest extends AppTest {

    static SearchTracks search(String query) throws Exception {
        SearchTracks activity = Robolectric.buildActivity(SearchTracks.class, new Intent().putExtra("query", query)).setup().get();
        // Both conditions are needed because an adapter can be set before the list has laid out
        // any child rows, and row() reads children, not adapter items.
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getChildCount() > 0);
        return activity;
    }

    static ListView list(SearchTracks activity) {
        return activity.findViewById(R.id.list);
    }

    static View row(SearchTracks activity, int position) {
        // getChildAt indexes the rows on screen, which matches the adapter position only while the
        // list is at its top, as it is in these short lists.
        return list(activity).getChildAt(position);
    }

    private static String title(SearchTracks activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.textview_search)).getText().toString();
    }

    private static void typeAndSearch(SearchTracks activity, String text) throws Exception {
        // The earlier adapter is kept because the list stays filled from the previous search, so a
        // child count alone would pass at once; only a new adapter marks new results.
        ListAdapter before = list(activity).getAdapter();
        ((TextView) activity.findViewById(R.id.autoComplete)).setText(text);
        activity.findViewById(R.id.search).performClick();
        // An empty query is checked only for its toast, so no new adapter is awaited for it.
        if (!text.isEmpty()) {
            waitFor(() -> list(activity).getAdapter() != before && list(activity).getChildCount() > 0);
        }
    }

    @Test
    public void queryShowsOneRowPerFoundTrack() throws Exception {
        song("Rock Anthem Of The Summer Nights.mp3", 10);
        song("Soft Rock.mp3", 10);
        song("Soft Rock.png", 10);
        song("Jazz Night.mp3", 10);
        SearchTracks activity = search("rock");

        assertEquals(2, list(activity).getChildCount());
        // Rows follow the service's sorted file order, so "Rock Anthem..." comes before "Soft
        // Rock". The long title is cut to its first 19 characters, "Rock Anthem Of The ", plus
        // "...", while the 9-character "Soft Rock" stays whole; Jazz Night does not match and Soft
        // Rock.png is no song.
        assertEquals("Rock Anthem Of The ...", title(activity, 0));
        assertEquals("Soft Rock", title(activity, 1));
        // The first track has no picture beside it, so its entry holds the "noimagefound" marker;
        // Soft Rock has Soft Rock.png, so its entry holds that file's link.
        assertEquals("noimagefound", PlayerConstants.CustomListViewValuesArr.get(0).getImage());
        assertEquals(link("Soft Rock.png"), PlayerConstants.CustomListViewValuesArr.get(1).getImage());
        for (int id : new int[] {R.id.play_btn, R.id.download_btn, R.id.playlist_btn}) {
            assertEquals(View.VISIBLE, row(activity, 0).findViewById(id).getVisibility());
        }
    }

    @Test
    public void typedSearchShowsNewResults() throws Exception {
        song("Soft Rock.mp3", 10);
        song("Jazz Night.mp3", 10);
        SearchTracks activity = search("rock");
        // The space in "jazz night" is sent encoded and matched against the lowercased title "jazz
        // night", so only one row is expected.
        typeAndSearch(activity, "jazz night");
        assertEquals(1, list(activity).getChildCount());
        assertEquals("Jazz Night", title(activity, 0));
    }

    @Test
    public void searchErrorPaths() throws Exception {
        song("Soft Rock.mp3", 10);
        SearchTracks activity = search("rock");

        typeAndSearch(activity, "");
        assertEquals(activity.getString(R.string.emptysearch), ShadowToast.getTextOfLatestToast());

        // The image is checked hidden first, so its later visibility must come from the "polka"
        // search, which matches no file.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
        typeAndSearch(activity, "polka");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());

        // With no active network, the search click is expected to toast at once; no wait follows,
        // so the check must happen on the click itself.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((TextView) activity.findViewById(R.id.autoComplete)).setText("rock");
        activity.findViewById(R.id.search).performClick();
        assertEquals(activity.getString(R.string.internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWhileTheServiceIsGoneShowsNoTracks() throws Exception {
        song("Soft Rock.mp3", 10);
        SearchTracks activity = search("rock");
        // With the service stopped, the next search cannot connect, and the no-track image is
        // expected instead of rows.
        server.stop();
        typeAndSearch(activity, "rock");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notrack_imgview).getVisibility());
    }

    @Test
    public void goneTrackOpensNoPlayerAndDownloadsNothing() throws Exception {
        File song = song("Soft Rock.mp3", 10);
        SearchTracks activity = search("rock");
        // The file is deleted after the row is shown, so the track look-up for it now gets a 404
        // from the service.
        song.delete();
        row(activity, 0).findViewById(R.id.play_btn).performClick();
        waitFor(() -> activity.getString(R.string.track_failed).equals(ShadowToast.getTextOfLatestToast()));
        // No MusicPlayer intent may be queued after the failed look-up.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Clearing the toasts keeps the next wait from being met by the toast of the play attempt.
        ShadowToast.reset();
        row(activity, 0).findViewById(R.id.download_btn).performClick();
        grant(activity);
        waitFor(() -> activity.getString(R.string.track_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(downloads(), "Soft Rock.mp3").exists());
    }

    @Test
    public void typingOffersSuggestionsFromTheService() throws Exception {
        song("Soft Rock.mp3", 10);
        song("Jazz Night.mp3", 10);
        SearchTracks activity = search("rock");
        AutoCompleteTextView field = activity.findViewById(R.id.autoComplete);
        field.requestFocus();
        field.setText("jaz");
        waitFor(() -> field.getAdapter().getCount() == 1);
        assertEquals("Jazz Night", field.getAdapter().getItem(0));
    }

    @Test
    public void playButtonOpensPlayerWithServedFile() throws Exception {
        File song = song("Soft Rock.mp3", 3000);
        song("Soft Rock.png", 10);
        SearchTracks activity = search("rock");
        row(activity, 0).findViewById(R.id.play_btn).performClick();
        // peek leaves the intent queued, so getNextStartedActivity can still take it below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("Soft Rock", play.getStringExtra("name"));
        assertEquals(link("Soft Rock.png"), play.getStringExtra("image"));
        // The song extra is a link into the service, so opening it fetches the file over HTTP; its
        // bytes must equal the 3000 bytes on disk.
        assertArrayEquals(Files.readAllBytes(song.toPath()), new URL(play.getStringExtra("song")).openStream().readAllBytes());
    }

    @Test
    public void downloadButtonWritesTheServedBytesOncePermitted() throws Exception {
        File song = song("Rock 2 Go.mp3", 5000);
        SearchTracks activity = search("rock");
        row(activity, 0).findViewById(R.id.download_btn).performClick();
        // The latest dialog must exist here, or this line fails with a null pointer, and it must
        // not be showing before grant is called.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        grant(activity);

        File saved = new File(downloads(), "Rock 2 Go.mp3");
        // Waiting for the full 5000 bytes, not for the file to exist, keeps a partly written file
        // from being compared.
        waitFor(() -> saved.length() == 5000);
        assertArrayEquals(Files.readAllBytes(song.toPath()), Files.readAllBytes(saved.toPath()));
    }
}
