/*
 * Builds the start screen from two parts. A horizontal row of ten genre cards opens a search for
 * the tapped genre. A four-cell grid opens the downloads list, the playlist, this app's store page
 * or the more-apps link.
 */
package android_app.mp3.music.downlaoder.download_music;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import android_app.mp3.music.downlaoder.download_music.Adapters.ImageAdapter;
import android_app.mp3.music.downlaoder.download_music.Adapters.RecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Start screen: the genres to search, and the way to the downloads, the playlist and the store.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order here is the order of the cards; MainActivityTest expects ten of them with
        // "Pop" first.
        ArrayList<String> names = new ArrayList<String>(Arrays.asList("Pop", "Classical", "Instrumental",
                "Rock", "Electronic", "Hip hop", "Jazz", "Folk", "latin", "Country"));
        // One icon per genre, all the same drawable, so images has exactly as many entries as
        // names.
        ArrayList<Integer> images = new ArrayList<Integer>();
        for (String name : names) {
            images.add(R.drawable.music_icon);
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerViewAdapter(this, names, images));

        GridView gridView = (GridView) findViewById(R.id.gridView);
        // The label order fixes the positions the click listener checks: 0 downloads, 1 playlist,
        // 2 rate, 3 more apps.
        gridView.setAdapter(new ImageAdapter(this, new String[] {"DOWNLOADED MUSIC", "PLAYLIST", "RATE US", "MORE APPS"}));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    startActivity(new Intent(MainActivity.this, DownloadedTracks.class));
                } else if (position == 1) {
                    startActivity(new Intent(MainActivity.this, PlayList.class));
                } else if (position == 2) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } else {
                    // Every position above 2 lands here and opens the more_apps string as a link.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_apps))));
                }
            }
        });
    }
}
