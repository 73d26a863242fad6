/*
 * Tests the start screen and the downloads screen. It checks the counts and labels of the genre
 * row and the grid, where each tap leads, and the play and delete choices offered for a downloaded
 * file, including which dialog button actually deletes.
 */
package android_app.mp3.music.downlaoder.download_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void startScreenLeadsToEachScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView genres = activity.findViewById(R.id.recyclerView);
        GridView cells = activity.findViewById(R.id.gridView);
        assertEquals(10, genres.getAdapter().getItemCount());
        assertEquals(4, cells.getAdapter().getCount());
        View recycled = cells.getAdapter().getView(0, null, cells);
        // Position 1 is drawn into the view made for position 0, so a reused cell must get its
        // label reset to "PLAYLIST".
        assertEquals("PLAYLIST", ((TextView) cells.getAdapter().getView(1, recycled, cells).findViewById(R.id.grid_item_label)).getText().toString());

        // The row's holder is created and bound by hand rather than waiting for a layout pass.
        RecyclerView.ViewHolder pop = genres.getAdapter().createViewHolder(genres, 0);
        genres.getAdapter().bindViewHolder(pop, 0);
        assertEquals("Pop", ((TextView) pop.itemView.findViewById(R.id.name)).getText().toString());
        pop.itemView.findViewById(R.id.image_view).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchTracks.class.getName(), search.getComponent().getClassName());
        // A genre tap opens SearchTracks with the genre's name as the "query" extra.
        assertEquals("Pop", search.getStringExtra("query"));

        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // In-app screens are recorded by class name, and the two link cells by their data
            // address.
            opened[i] = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
        }
        assertEquals(DownloadedTracks.class.getName(), opened[0]);
        assertEquals(PlayList.class.getName(), opened[1]);
        // The store link carries this app's package name.
        assertEquals("market://details?id=android_app.mp3.music.downlaoder.download_music", opened[2]);
        assertEquals(activity.getString(R.string.more_apps), opened[3]);
    }

    private DownloadedTracks openDownloads() {
        DownloadedTracks activity = Robolectric.setupActivity(DownloadedTracks.class);
        ListView list = activity.findViewById(R.id.list1);
        // Tapping the first file, when there is one, opens the choice dialog the tests answer:
        // item 0 plays, item 1 deletes.
        if (list.getAdapter().getCount() > 0) {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
        return activity;
    }

    @Test
    public void downloadedSongPlaysFromTheFile() throws Exception {
        downloads().mkdirs();
        File song = new File(downloads(), "Soft Rock.mp3");
        // An empty file is enough, since only its name and path are checked.
        song.createNewFile();
        DownloadedTracks activity = openDownloads();
        // Two spaces follow the colon, then the folder path.
        assertEquals("Download Path:  " + downloads(), ((TextView) activity.findViewById(R.id.textdownload)).getText().toString());

        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The player is given the file path as the song, and the file name without ".mp3" as its
        // name.
        assertEquals(song.getPath(), play.getStringExtra("song"));
        assertEquals("Soft Rock", play.getStringExtra("name"));
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class, play).setup().get();
        // A song played from a file gets an INVISIBLE download button, which still keeps its
        // space.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.download_btn).getVisibility());
    }

    @Test
    public void deleteAsksAndOnlyYesDeletes() throws Exception {
        downloads().mkdirs();
        File song = new File(downloads(), "Soft Rock.mp3");
        song.createNewFile();

        openDownloads();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The positive button is labeled "No", so clicking it keeps the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(song.exists());

        DownloadedTracks activity = openDownloads();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button deletes, and the list is rebuilt with no rows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(song.exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list1)).getAdapter().getCount());
    }
}
