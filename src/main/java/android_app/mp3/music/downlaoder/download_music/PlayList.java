/*
 * Shows the playlist loaded from SharedPreference and plays a tapped entry by looking up its
 * stream link online. A tap parses the row's text into a song name and a track id, builds a lookup
 * URL and runs GettingTrackUrl, which fetches the link through JsonApi on a background thread. On
 * success that task chains LoadingSong, which stops a running MusicService and then opens
 * MusicPlayer with the link and name. The tasks pass data through the fields final_url, song_name
 * and jamendo_calling_url, and both use one progress dialog.
 */
package android_app.mp3.music.downlaoder.download_music;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicService;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.UtilFunctions;
import android_app.mp3.music.downlaoder.download_music.JsonApi.JsonApi;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.List;

public class PlayList extends AppCompatActivity{

    /**
     * final_url first holds the id parsed from the tapped row, then GettingTrackUrl overwrites it
     * with the resolved link.
     */
    String final_url , song_name;
    ListView favoriteList;
    ProductListAdapter productListAdapter;
    List<Product> favorites;
    SharedPreference sharedPreference;
    boolean isServiceRunning = false;
    private ProgressDialog pDialog;
    private JsonApi obj;
    String  smsvalue, smscontent, profileid;
    String jamendo_calling_url;
    static String title;
    TextView empty_playlist;

    AdView mAdView;

    public PlayList(){}



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();

        setContentView(R.layout.fragment_product_list);



        empty_playlist  = (TextView) findViewById(R.id.empty_playlist);
        // Stays hidden unless the loaded playlist turns out to be null or empty.
        empty_playlist.setVisibility(View.INVISIBLE);

        mAdView = (AdView) findViewById(R.id.ad_view);


        // One dialog serves both tasks: each onPreExecute shows it and each onPostExecute
        // dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setIcon(R.drawable.spinner);
        pDialog.setMessage("Loading...");
        sharedPreference = new SharedPreference();
        favorites = sharedPreference.getFavorites(this);

// A null playlist and an empty one get the same label and toast; an empty list still gets an
// adapter below.
if(favorites == null){

    empty_playlist.setVisibility(View.VISIBLE);
    Toast.makeText(PlayList.this, getResources().getString(R.string.emptyplaylist), Toast.LENGTH_LONG).show();

}else {

    if (favorites.size()==0){
        empty_playlist.setVisibility(View.VISIBLE);
        Toast.makeText(PlayList.this, getResources().getString(R.string.emptyplaylist), Toast.LENGTH_LONG).show();
    }
    favoriteList = (ListView) findViewById(R.id.list_product);

    if (favorites != null) {
        productListAdapter = new ProductListAdapter(this, favorites);
        favoriteList.setAdapter(productListAdapter);

        favoriteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row's toString text. For "Product [id=0,, description=Song
                // Aspaceandroidstudio42]", the prefix and "]" are removed, leaving "Song
                // Aspaceandroidstudio42", which splits into name "Song A" and id "42".
                final String nameofsong = parent.getItemAtPosition(position).toString();

                smsvalue = nameofsong.replace("Product [id=0,, description=" , "");
                smscontent = smsvalue.replace("]","");
                String[] splits = smscontent.split("spaceandroidstudio");  // splits the entry into name and url
                smscontent=  splits[1];
                song_name = splits[0];
                final_url = smscontent;


                // When offline, only a centred toast is shown and no task starts.
                if (isConnected()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        jamendo_calling_url = getResources().getString(R.string.track_play)  + final_url;
                        System.out.println("Final Url " +jamendo_calling_url );
                        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks rather
                        // than queue on the serial default executor.
                        new GettingTrackUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }else{
                        new GettingTrackUrl().execute();
                    }
                }else {
                    Toast toast = Toast.makeText(PlayList.this, getResources().getString(R.string.internet) , Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });


    }
}
    }




    protected void call(final String smsvalue) {
        profileid = profileid.replace("songs", "tracks");
    }


    /**
     * Resolves the playable link for jamendo_calling_url off the main thread and hands off to
     * LoadingSong when a link is found.
     */
    class GettingTrackUrl extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... args)
        {

            try {


                obj = new JsonApi(jamendo_calling_url);
                               obj.fetchTrack();

                while(obj.parsingComplete);

                final_url = obj.file_link ;
                System.out.println("Final Url to play   " +final_url );
                // A failed lookup leaves no link to play.
                return final_url != null;

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });

            }

            // Reached only when the lookup threw.
            return null;
        }

        protected void onPostExecute(Boolean result)  {
            dismissProgressDialog();

            // Boolean.TRUE.equals treats false (no link) and null (the lookup threw) the same way;
            // both lead to the track_failed toast.
            if (!Boolean.TRUE.equals(result))
            {
                Toast.makeText(PlayList.this, getResources().getString(R.string.track_failed), Toast.LENGTH_LONG).show();
            }
            else if (isConnected())
            {



                // LoadingSong starts only after a successful lookup and a second connectivity
                // check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    new LoadingSong().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new LoadingSong().execute();
                }
            }
            else
            {
                Toast toast = Toast.makeText(PlayList.this, getResources().getString(R.string.internet) , Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        }
    }



    /**
     * Stops any running MusicService off the main thread, then opens MusicPlayer; doInBackground
     * always returns null and onPostExecute does not read it.
     */
    class LoadingSong extends AsyncTask<String, Void, Boolean>
    {

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected Boolean doInBackground(final String... args){

            try {

                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(),
                        getApplicationContext());
                if (isServiceRunning) {
                    Intent stopintent = new Intent(getApplicationContext(), MusicService.class);
                    stopService(stopintent);
                }

            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }

            return null;
        }

        protected void onPostExecute(Boolean result) {
            // The dialog is always dismissed; the player is opened only when still connected.
            pDialog.dismiss();
            if (isConnected()) {
                Intent intent = new Intent(PlayList.this, MusicPlayer.class);

                // Sends the resolved link rather than the id, with the name parsed from the row.
                intent.putExtra("song", final_url);
                intent.putExtra("name", song_name);
                intent.putExtra("image", "png");
                intent.putExtra("url", "");
                intent.putExtra("ccurl", "No CC URL Found");
                System.out.println("Song to play  " +final_url );

                startActivity(intent);
            }

        }

    }




    /**
     * Does nothing when the dialog is absent or already hidden.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    public boolean isConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo connectednetwk = connectivityManager.getActiveNetworkInfo();
        // Returns false both when there is no active network and when one exists but is not
        // connected.
        return connectednetwk != null && connectednetwk.isConnected();
    }

    @Override
    protected void onDestroy() {

        // Closes the shared dialog before the activity is torn down, in case a task left it
        // showing.
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }



}
