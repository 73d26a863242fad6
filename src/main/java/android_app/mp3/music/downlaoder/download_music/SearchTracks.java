package android_app.mp3.music.downlaoder.download_music;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import android_app.mp3.music.downlaoder.download_music.Adapters.CustomAdapter;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicPlayer;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.MusicService;
import android_app.mp3.music.downlaoder.download_music.AudioPlayer.UtilFunctions;
import android_app.mp3.music.downlaoder.download_music.Constants.Constants;
import android_app.mp3.music.downlaoder.download_music.Constants.PlayerConstants;
import android_app.mp3.music.downlaoder.download_music.JsonApi.JsonApi;
import android_app.mp3.music.downlaoder.download_music.JsonApi.ListModel;
import android_app.mp3.music.downlaoder.download_music.Suggestions.SuggestionAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows search results for the text passed in the "query" extra and lets the user play a track,
 * add it to the playlist or download it. titletext, urlstext, ccurls and imgtext are parallel
 * lists indexed by list position.
 */
public class SearchTracks extends Activity {

    /** Variable to hold song id */
    static String songid;
    /** Variable to hold song title */
    static String title;
    /** Reset to 0 when a download finishes*/
    static int var;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    CustomAdapter adapter;
    public SearchTracks CustomListView = null;
    /** This is used to store main url for fetching data*/
    static String jamendo_calling_url;
    /** Main Listview*/
    ListView list;
    /** Main data fetching parser*/
    private JsonApi obj;
    /** Progress dialog*/
    private ProgressDialog pDialog;
    /** This final_url variable stores preview mp3 url of the song fetched from parser*/
    String final_url;
    /** Main data storing in our model class*/
    List<Product> products;
    SharedPreference sharedPreference;
    /** variable to hold data count fetched from parser*/
    int main_count_limit;
    boolean isServiceRunning;
    private static final int MY_PERMISSIONS_REQUEST=100;
    int height;
    private final Handler handler = new Handler();
    InterstitialAd mInterstitialAd;
    private ProgressDialog mProgressDialog;
    ImageView notrack_imge;
    /** Initialising variables for getting data related to song from parser */
    String img;
    String ccurltext;
    AdView mAdView;
    /** Initialising arraylist to get songs title*/
    ArrayList<String> titletext= new ArrayList<String>();
    /** Initialising arraylist to get mp3 preview links*/
    ArrayList<String>  urlstext = new ArrayList<String>();
    ArrayList<String> ccurls=new ArrayList<String>();
    ArrayList<String> imgtext=new ArrayList<String>();
    ImageButton search_btn;
    Intent incomingIntent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.custom_listview);
        mAdView = (AdView) findViewById(R.id.ad_view);
        search_btn = (ImageButton)findViewById(R.id.search);
        incomingIntent = getIntent();
        /** Initialising intent to get value from previous activity which contains
         * search text entered by user
         */
        String tag = Uri.encode(incomingIntent.getStringExtra("query"));
        // page_size=50 limits every search to at most 50 tracks.
        jamendo_calling_url = getResources().getString(R.string.tracks_search)+tag+"&page_size=50";
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        /** Initialising progress dialog*/
        pDialog = new ProgressDialog(SearchTracks.this);
        pDialog.setIcon(R.drawable.spinner);
        pDialog.setMessage("Loading...");
        /** Initialising class to store data in sharedpreferences*/
        sharedPreference = new SharedPreference();
        /** Permitting network access on the main thread*/
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        /** Fetching results for the initial search query*/
        if (isConnected()){
            new LoadingData().execute();
        }
        /**Checking for network connectivity else displaying Toast message*/
        else {
            Toast toast = Toast.makeText(SearchTracks.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        /**Calling method to load interstial ad*/
        setupInterstialAd();
        // Typed text replaces the query from the intent only when the search button is pressed.
        final AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.autoComplete);
        textView.setAdapter(new SuggestionAdapter(this, textView.getText().toString()));
        /** Searching tracks when user press searchbutton*/
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnected()) {
                    String text = textView.getText().toString();
                    if (text.isEmpty()) {
                        Toast.makeText(SearchTracks.this, getResources().getString(R.string.emptysearch), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Encoded as in onCreate, so typed searches build the URL the same way.
                    text = Uri.encode(text);
                    jamendo_calling_url = getResources().getString(R.string.tracks_search) + text + "&page_size=50";
                    new LoadingData().execute();
                    hide_keyboard();
                }
                /**Checking for network connectivity else displaying Toast message*/
                else {
                    Toast toast = Toast.makeText(SearchTracks.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
        /** When nothing is found*/
        notrack_imge = (ImageView)findViewById(R.id.notrack_imgview);
        notrack_imge.setVisibility(View.INVISIBLE);
    }
    /** Method in the custom listview class for playing music.*/
    public void onPlayButtonClick(final int position) {
        // SONG_NUMBER is shared static state; LoadingSong reads it later to pick the CC URL of
        // this row.
        PlayerConstants.SONG_NUMBER=position;
        /** Getting songid from urlstext list which stores preview mp3 url of the song*/
        songid=urlstext.get(PlayerConstants.SONG_NUMBER);
        /** Getting songs title from titletext list which stores title of song*/
        title=titletext.get(PlayerConstants.SONG_NUMBER);
        /** Calling asynctask to fetch and store data*/
        if (isConnected()) {
            // The track tasks read this shared field when doInBackground starts, so it has to
            // be set before the task is started.
            jamendo_calling_url = getResources().getString(R.string.track_play) + songid;//From file
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new LoadingSong().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new LoadingSong().execute();
            }
        }
        /**Checking for network connectivity else displaying Toast message*/
        else {
            Toast toast = Toast.makeText(SearchTracks.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void setListData(){
        /** Setting the ListView */
        CustomListView = this;
        // Cleared here on the UI thread, where the ListView reads it, and filled again below.
        PlayerConstants.CustomListViewValuesArr.clear();
        Resources res =getResources();
        list= (ListView)findViewById(R.id.list);
/** Create custom adapter , with the current listview and pass the values array to it. */
        adapter=new CustomAdapter( CustomListView,PlayerConstants. CustomListViewValuesArr,res );
        list.setAdapter( adapter );
        /** Creating a loop to wait for json parser to complete its task*/
        while(obj.parsingComplete);
        /** Getting size of the list fetched from json api*/
        main_count_limit = obj.getCountValue();
        System.out.println("Array Size is Counter " + main_count_limit);
        // A count of zero shows the no-track image instead of rows.
        if (main_count_limit == 0) {
            /** If no track is found*/
            notrack_imge.setVisibility(View.VISIBLE);
        }
        else{
            notrack_imge.setVisibility(View.INVISIBLE);
            /** If tracks found we are setting data in adapter and listview like song title and image*/
            for (int i=0; i < main_count_limit; i++) {

                final ListModel sched = new ListModel();

                /******* Firstly take data in model object ******/
                sched.setUrl(urlstext.get(i));
                sched.setTitle(titletext.get(i));
                sched.setCCurl(ccurls.get(i));
                sched.setImage(imgtext.get(i));

                /******** Take Model Object in ArrayList **********/
                PlayerConstants.CustomListViewValuesArr.add( sched );
            }
        }

    }
    public void getListData(){
        // All four lists are cleared together so that index i refers to the same track in each of
        // them after the fetch.
        titletext.clear();
        imgtext.clear();
        urlstext.clear();
        ccurls.clear();
        obj = new JsonApi(jamendo_calling_url);
        /**  Below we are calling method to fetch data using json*/
        obj.fetchJSON();

        /** Creating a while loop to wil when the parsing of json will happen program will wait*/
        while(obj.parsingComplete);

        main_count_limit = obj.getCountValue();

        // A parse that ends adds one entry per track to each list and counts them in
        // main_count_limit; one that fails counts none.
        for (int i=0; i < main_count_limit; i++){
            /** Setting up title manes into our arraylist titletext*/
            titletext.add(obj.get_names().get(i));
            /**  Setting up mp3 preview links into our arraylist urlstext*/
            urlstext.add(obj.Listurls().get(i));
            imgtext.add(obj.get_images().get(i));
            ccurls.add(obj.get_ccurl().get(i));

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    System.out.println("Checking Permission 2");
                    // The download that waited for this answer starts now.
                    onDownloadBtnClick(PlayerConstants.SONG_NUMBER);

                } else {
                    System.out.println("Checking Permission 3");
                }
                return;
            }
        }
    }
    public void onPlayListClick(final int position) {
        PlayerConstants.SONG_NUMBER=position;
        /** Getting songs title from titletext list which stores title of song*/
        title = titletext.get(PlayerConstants.SONG_NUMBER);
        /** Getting songid from urlstext list which stores preview mp3 url of the song*/
        songid = urlstext.get(PlayerConstants.SONG_NUMBER);
        // Title and preview URL are joined with the literal "spaceandroidstudio", so whatever
        // reads the playlist back must split on that same text.
        String song = title+"spaceandroidstudio"+songid;
        /** Below we are saving preview url and title in our model class list object*/
        System.out.println("Playlist song  " + song);
        Product product = new Product(song);
        products = new ArrayList<Product>();
        products.add(product);

        /** Below we are adding preview url and title using shared preferences*/
        sharedPreference.addFavorite(SearchTracks.this, products.get(0));
        /** Displaying toast when song is added to playlist*/
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.playlist_added),Toast.LENGTH_LONG).show();
    }
    /** Method in the custom listview class for downloading music.*/
    public void onDownloadBtnClick(int position) {
        PlayerConstants.SONG_NUMBER=position;
        /** Getting songs title from titletext list which stores title of song*/
        title = titletext.get(PlayerConstants.SONG_NUMBER);

        /** Getting songid from urlstext list which stores preview mp3 url of the song*/
        songid = urlstext.get(PlayerConstants.SONG_NUMBER);

        // Without the permission the download waits: requestPermissions returns at once, and
        // onRequestPermissionsResult starts it when the user grants it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                System.out.println("Checking Permission 1");
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST);
                return;
            }}
        /** Calling asynctask to fetch the data and storing it
        */
        if(isConnected()) {
            // The search URL held in this field is replaced by the track lookup URL; a later
            // search builds its own URL again.
            jamendo_calling_url = getResources().getString(R.string.track_play)+songid;//From file
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new GettingTrackUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);}
            else{
                new GettingTrackUrl().execute();
            }
        }
        /**Checking for network connectivity else displaying Toast message*/
        else{
            Toast toast = Toast.makeText(SearchTracks.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
    /** This method is used to check internet connectivity.*/
    public boolean isConnected()
    {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, which counts as not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /** AYNCTASK FOR LAUNCHING MUSIC PLAYER ACTIVITY WHEN MUSIC PLAY BUTTON IS CLICKED THIS WILL FIRST FETCH THE RELATED DATA and THEN WILL GIVE INTENT TO MUSICPLAYER ACTIVITY*/

    class LoadingSong extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            try{

                // A parser of its own, so a search loading at the same time keeps its parser.
                JsonApi obj = new JsonApi(jamendo_calling_url);
                /**  Below we are calling method to fetch the track data using json*/
                obj.fetchTrack();

                /** Creating a while loop to wil when the parsing of json will happen program will wait*/
                while(obj.parsingComplete);
                /** Assigning values to respective variable fetched from parsing*/
                final_url = obj.file_link;
                /** Assigning the image url fetched from json then going to next activity so that it can be used
                 * as playing song image*/
                img=obj.pic_huge;
                // SONG_NUMBER indexes CustomListViewValuesArr, which setListData fills in the same
                // order as urlstext and titletext, so the position names the same track in every
                // list.
                final ListModel sched = PlayerConstants.CustomListViewValuesArr.get( PlayerConstants.SONG_NUMBER);
                ccurltext=sched.getCCurl();

                // Any running MusicService is stopped before the player opens; the flag is kept so
                // that onDestroy can stop the service again.
                isServiceRunning = UtilFunctions.isServiceRunning(MusicService.class.getName(), getApplicationContext());
                if (isServiceRunning) {
                    Intent intent = new Intent(getApplicationContext(), MusicService.class);
                    stopService(intent);
                }
                // A failed lookup leaves no link to play.
                return final_url != null;
            }
            catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            return null;
        }
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            /** Dismissing dialog;*/
            dismissProgressDialog();
            // The player is opened only if the lookup gave a link and a network is still active.
            if (!Boolean.TRUE.equals(isSuccess)) {
                Toast.makeText(SearchTracks.this, getResources().getString(R.string.track_failed), Toast.LENGTH_LONG).show();
            } else if (isConnected()){
                /** Starting intent of MusicPlayer Activity when music gets fetched
                 * Also we are passing our preview url and image url to this class using intent to be used
                 * whereeever we want*/
                Intent in = new Intent(SearchTracks.this,MusicPlayer.class);
                in.putExtra("song",final_url);
                in.putExtra("name",title);
                in.putExtra("image",img);
                in.putExtra("url","jamendo");
                in.putExtra("ccurl",ccurltext);
                startActivity(in);
            }
        }
    }

class LoadingData extends AsyncTask<String, Void, Boolean> {
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog.show();
    }
    @Override
    protected Boolean doInBackground(String... args) {
        try{
            if(isConnected()){
                getListData();
            }

            /**Checking for network connectivity else displaying Toast message*/
            else{
                // A toast can only be made on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast toast = Toast.makeText(SearchTracks.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });
            }
        }
        catch (Exception e) {

        }
        // The result is always null, and onPostExecute does not read it.
        return null;
    }
    @Override
    protected void onPostExecute(Boolean isSuccess) {
        setListData();
        // The dialog is dismissed only after the rows are built, because setListData waits on the
        // parser first.
        dismissProgressDialog();
    }
}
    /** Asynctask to fetch data related to individual song on click event on download button*/
    class GettingTrackUrl extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }
        @Override
        protected Boolean doInBackground(String... args) {
            try{
                JsonApi obj = new JsonApi(jamendo_calling_url);

                obj.fetchTrack();

                while(obj.parsingComplete);
                final_url = obj.file_link;
                return final_url != null;
            }
            catch (Exception e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            return null;
        }
        @Override
        protected void onPostExecute(Boolean isSuccess) {
            dismissProgressDialog();
            if (!Boolean.TRUE.equals(isSuccess)) {
                Toast.makeText(SearchTracks.this, getResources().getString(R.string.track_failed), Toast.LENGTH_LONG).show();
                return;
            }
            /** Here , we are starting download file asynctask to download the track
             *   in background*/
            new DownloadFileAsync().execute(final_url);

        }
    }

    /** Asynctask to Download the file in backgound without disturbing the user*/
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            /** Creating dialog to show download percentage*/
            mProgressDialog = new ProgressDialog(SearchTracks.this);
            mProgressDialog.setMessage(getResources().getString(R.string.downloading)+":  "+title);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
        }
        @Override
        protected String doInBackground(String... aurl) {
            int count;
            InputStream input = null;
            OutputStream output = null;

            try {

                URL url = new URL(aurl[0]);
                // This connection is used only to read the content length; the bytes come from a
                // separate stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(url.openStream());
                // mkdirs also succeeds silently in effect when the folder already exists; its
                // return value is not checked.
                File folder = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIRECTORY);
                folder.mkdirs();

      // NFD splits an accented letter into its base letter plus a combining mark.
      String normalized=Normalizer.normalize(title, Normalizer.Form.NFD);
      // Only the characters that a file name on the device cannot hold become spaces, so titles
      // that differ in digits, punctuation or script get files of their own.
      String fileName=normalized.replaceAll("[\\\\/:*?\"<>|]"," ");
      // A second download of a track with the same title writes to the same path and overwrites
      // the earlier file.
      output = new FileOutputStream(folder + "/" + fileName + ".mp3");
                byte data[] = new byte[1024];

                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total*100 cannot overflow for large files; 512000 of
                    // 2048000 bytes gives 51200000/2048000 = 25, which onProgressUpdate parses
                    // back into the 0–100 range set by setMax(100).
                    publishProgress(""+(int)((total*100)/lengthOfFile));
                    output.write(data, 0, count);
                }

                output.flush();

                output.close();
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
                return getResources().getString(R.string.download_failed);
            } finally {
                UtilFunctions.close(output, input);
            }
            return null;

        }
        protected void onProgressUpdate(String... progress) {
            // Each value is a whole-number percentage produced by doInBackground.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        protected void onPostExecute(String error) {
            mProgressDialog.dismiss();
            // var goes back to 0 only here, once a download has finished or failed.
            var=0;
            if (error != null) {
                Toast.makeText(SearchTracks.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
    /**  This method is used to hide keyboard*/
    public void hide_keyboard(){
            InputMethodManager imm = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search_btn.getWindowToken(),0);
    }
    /** Initializing methos to show ads from admob*/
    private void setupInterstialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        /** Initializing intertstial ads to show
         */
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The ad is shown as soon as it loads, at whatever point the user has reached on
                // this screen.
                mInterstitialAd.show();
            }
        });
    }

    /**
     * This may be called when the dialog is not showing, as it is in onDestroy.
     */
    private void dismissProgressDialog() {
        if ((pDialog != null) && pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    protected  void onDestroy(){

        dismissProgressDialog();
        // isServiceRunning is set only in LoadingSong, so the service is stopped here only if a
        // play was started from this screen.
        if (isServiceRunning) {
            Intent intent = new Intent(getApplicationContext(), MusicService.class);
            stopService(intent);
        }
        super.onDestroy();
    }
    /** Empty callbacks invoked from the custom adapter*/
    public void onItemClick(int mPosition)
    {


    }
    public void CreatePlaylist()

    {

    }
}
