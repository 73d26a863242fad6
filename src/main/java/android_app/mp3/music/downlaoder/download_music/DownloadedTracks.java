/*
 * Lists the entries of the app's download folder on external storage and lets the user play or
 * delete one. onCreate sets up the layout and the two ad SDKs, then calls downloadHistory. That
 * method rebuilds the parallel name and path lists from the folder and binds them to the list
 * view. Tapping a row opens a choice dialog. Play stops any running MusicService and starts
 * MusicPlayer with the entry's path. Delete asks for confirmation, removes the file and calls
 * downloadHistory again so the list is rebuilt from disk.
 */
package android_app.mp3.music.downlaoder.download_music;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicService;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.UtilFunctions;
import android_app.mp3.music.downlaoder.download_music.Constants.Constants;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadedTracks extends AppCompatActivity {

    /**
     * Shows the folder path that downloadHistory reads, whether or not the folder exists.
     */
    TextView textdownload;
    /** This screen's own list, so it goes with the screen. */
    ListView list1;
    /**
     * fileNames holds display names and filePaths full paths, filled in the same loop so one click
     * position indexes both.
     */
    private List<String> fileNames = new ArrayList<String>();
    private List<String> filePaths = new ArrayList<String>();
    /**
     * Set from UtilFunctions right before playback starts and only read at that point.
     */
    boolean isServiceRunning = false;

    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait is locked before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.downloaded_tracks);
        textdownload = (TextView) findViewById(R.id.textdownload);

        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // StartApp is initialised with the ID from string resources, and consent is recorded with
        // the current time as its timestamp.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                true);




        list1 = (ListView) findViewById(R.id.list1);

        // The list is built once here; later rebuilds happen only after a delete.
        downloadHistory();
    }

    /**
     * Clears both lists first, so a repeat call after a delete does not add the same entries
     * twice. Rows follow the order listFiles returns, and no sort is applied.
     */
    public void downloadHistory() {
        fileNames.clear();
        filePaths.clear();
        // The path is the external storage root, a slash, then DOWNLOAD_DIRECTORY; a root of
        // /storage/emulated/0 and a directory name X give /storage/emulated/0/X.
        final File myDir = new File(Environment.getExternalStorageDirectory() + "/" + Constants.DOWNLOAD_DIRECTORY);

        textdownload.setText("Download Path:  " + myDir);

        // If the folder doesn't exist or can't be read, no adapter or listener is set, and any
        // list shown by an earlier call stays as it was.
        File[] files = myDir.listFiles();
        if (myDir.isDirectory() && files != null) {

            // Every entry is added, subfolders included, since no filter is applied; index i in
            // both lists refers to the same entry.
            for (File f : files) {
                filePaths.add(f.getPath());
                fileNames.add(f.getName());
            }

            // The adapter wraps fileNames itself, so the shown rows follow that list's contents.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, fileNames) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses the base row view, then forces black text at 18, which setTextSize
                    // reads as sp.
                    View view = super.getView(position, convertView, parent);
                    TextView myText = (TextView) view.findViewById(android.R.id.text1);

                    myText.setTextColor(Color.BLACK);
                    myText.setTextSize(18);

                    return view;
                }
            };

            list1.setAdapter(arrayAdapter);

            // Each call sets a new listener that replaces any earlier one. position is final so
            // the nested dialog callbacks act on the row that was tapped.
            list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        final int position, long id) {

                    // Index 0 plays and index 1 deletes; onClick branches on these indexes, so
                    // reordering this array needs matching changes there.
                    final CharSequence[] items = {"Play", "Delete This Song"};

                    // Creating and Building the Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(DownloadedTracks.this);


                    LayoutInflater inflater = getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
                    TextView mytitle = (TextView) dialoglayout.findViewById(R.id.myTitle);
                    mytitle.setText("Songs Downloader New");
                    builder.setCustomTitle(dialoglayout);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {

                                String nameofsong = filePaths.get(position);
                                File song = new File(nameofsong);

                                String name = fileNames.get(position);
                                // Removes every ".mp3" occurrence to form the title, so
                                // "track.mp3" becomes "track"; names without it pass through
                                // unchanged.
                                name = name.replace(".mp3", "");
                                File songName = new File(name);

                                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(),
                                        getApplicationContext());

                                // Any running MusicService is stopped before MusicPlayer is
                                // started for the chosen file.
                                if (isServiceRunning) {
                                    Intent stopintent = new Intent(getApplicationContext(), MusicService.class);
                                    stopService(stopintent);
                                }
                                Intent intent = new Intent(DownloadedTracks.this, MusicPlayer.class);
                                intent.putExtra("song", song.toString());
                                intent.putExtra("name", songName.toString());
                                // Fixed values are sent for the image, url and ccurl extras, since
                                // a stored file has no such data here.
                                intent.putExtra("image", "noimagefound");
                                intent.putExtra("url", "local");
                                intent.putExtra("ccurl", "No CC URL Found");
                                startActivity(intent);


                            } else if (item == 1) {

                                // Confirmation dialog before deleting the file
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(DownloadedTracks.this);

                                LayoutInflater inflater = getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.custom_dialog, null);
                                TextView mytitle = (TextView) dialoglayout.findViewById(R.id.myTitle);
                                mytitle.setText("Mp3 Music Download");
                                builder1.setCustomTitle(dialoglayout);
                                // setCancelable(false) means the dialog closes only through a
                                // button. "No" is set as the positive button and only cancels;
                                // "Yes" is the negative button and performs the delete.
                                builder1.setMessage("Are You Sure To Delete.?")
                                        .setCancelable(false)
                                        .setPositiveButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                // The captured position still matches the lists,
                                                // because they change only inside downloadHistory,
                                                // which runs after the delete.
                                                String nameofsong = filePaths.get(position);
                                                File favorite = new File(nameofsong);
                                                // The delete result is not checked; the list is
                                                // rebuilt from disk right after, so a file that was
                                                // not removed appears again.
                                                favorite.delete();

                                                downloadHistory();
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            }
                        }


                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

        }
    }

    @Override
    public void onBackPressed() {
        // StartApp receives the back event before the activity finishes.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }


}
