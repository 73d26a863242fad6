/*
 * Shows a portrait playback screen for one song, whose source, title, cover image, download
 * address and licence link arrive as intent extras, and lets the user pause, resume, seek and
 * download it. Playback runs in MusicService: LoadingSong starts it when it is not already
 * running, and the back button stops it. A static Runnable reposted every 100 ms on
 * PlayerConstants.PROGRESSBAR_HANDLER copies the player's position into the seek bar and time
 * text, and dragging the bar suspends that loop. Views and song fields are static, so changeUI,
 * changeButton and updateUI can refresh the screen from static code, but only after onCreate has
 * bound the views. A download first asks for storage permission, then streams the song into a
 * folder on external storage while a dialog shows percent progress.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import android_app.mp3.music.downlaoder.download_music.Constants.Constants;
import android_app.mp3.music.downlaoder.download_music.Constants.PlayerConstants;
import android_app.mp3.music.downlaoder.download_music.R;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;

/**
 * The activity is its own seek bar listener, registered on progressBar in setListeners.
 */
public class MusicPlayer extends Activity implements SeekBar.OnSeekBarChangeListener {


    /**
     * Views sit in static fields so the static refresh methods and the static progress Runnable
     * can reach them; they refer to the views of the most recently created screen.
     */
    public static Button btnPause;

    static Context context;

    static Button btnPlay;
    public static CircleImageView imgView;
    public static TextView textNowPlaying, textBufferDuration, textDuration, cc_textView;
    public static SeekBar progressBar;
    boolean isServiceRunning;

    Intent incomingintent;

    /**
     * Filled from intent extras in init. playString is the source handed to MusicService and also
     * the address DownloadFileAsync fetches, while songurl only decides whether the download
     * button shows.
     */
    public static String playString, song_name, imgname, ccurl, songurl;

    public static ImageView poweby_img;

    static RelativeLayout linearLayoutPlayer;

    Button download_btn;

    /**
     * Set back to 0 when a download task finishes.
     */
    static int downloadStatus;
    private ProgressDialog mProgressDialog;
    private ProgressDialog pDialog;
    /**
     * Request code that links requestPermissions in the download click handler to
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.audio_player);

        // Starts the StartApp SDK with the app id from resources, turns off its splash ad and
        // records consent with the current time.
        StartAppSDK.init(this, getResources().getString(R.string.startapp_id), true);
        StartAppAd.disableSplash();
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), true);

        context = this;
        // Loading dialog that LoadingSong shows while it checks whether the music service is
        // running.
        pDialog = new ProgressDialog(MusicPlayer.this);
        pDialog.setIcon(R.drawable.spinner);
        init();
    }

    private void init() {

        // The extras must be read before getViews, which tests songurl, and before setListeners,
        // which reads song_name, imgname and ccurl.
        incomingintent = getIntent();

        playString = incomingintent.getStringExtra("song");
        song_name = incomingintent.getStringExtra("name");
        imgname = incomingintent.getStringExtra("image");
        songurl = incomingintent.getStringExtra("url");
        ccurl = incomingintent.getStringExtra("ccurl");

        getViews();
        setListeners();

    }

    private void setListeners() {
        progressBar.setOnSeekBarChangeListener(this);
        poweby_img.setBackgroundResource(R.drawable.powered_by_black);
        btnPause.setBackgroundResource(R.drawable.pause_btn);
        btnPlay.setBackgroundResource(R.drawable.play_btn_media);

        textNowPlaying.setText("Now Playing:  " + song_name);

        // "CC Licence:" is 11 characters long, so the underline starting at index 11 covers only
        // the licence URL text that follows it.
        SpannableString content = new SpannableString("CC Licence:" + getResources().getString(R.string.ccurl));
        content.setSpan(new UnderlineSpan(), 11, content.length(), 0);
        cc_textView.setText(content);

        // An image value containing noimagefound means there is no cover, so the bundled music
        // icon is shown; any other value is loaded as an image address, with the icon as
        // placeholder and on error.
        if (imgname.contains("noimagefound")) {
            Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
        } else {
            Picasso.get().load(imgname).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
        }

        // Runs only after getViews, because its onPostExecute loads the cover into imgView.
        new LoadingSong().execute();

        btnPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pause and play are delegated to Controls with the application context; the
                // buttons swap later through changeButton.
                Controls.pauseControl(getApplicationContext());
            }
        });

        cc_textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The licence link opens in a browser only when ccurl holds neither the no-URL
                // marker nor the text null.
                if (!ccurl.contains("No CC URL Found") && !ccurl.equals(null) && !ccurl.equals("null") && !ccurl.contains("null")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(ccurl));
                    startActivity(browserIntent);
                }
            }
        });


        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Controls.playControl(getApplicationContext());
            }
        });

        download_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Runtime permission requests exist only from API 23. The request returns at once,
                // and the download waits for onRequestPermissionsResult to grant it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        System.out.println("Checking Permission 1");
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
                        return;

                    }
                }

                if (isConnected()) {
                    // The file fetched is playString, the same source the service plays.
                    new DownloadFileAsync().execute(playString);
                } else {
                    Toast toast = Toast.makeText(MusicPlayer.this, getResources().getString(R.string.internet), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });

    }

    /**
     * Static entry point that refreshes title, cover and play/pause buttons together.
     */
    public static void changeUI() {
        updateUI();
        changeButton();
    }

    private void getViews() {
        download_btn = findViewById(R.id.download_btn);
        btnPause = findViewById(R.id.btnPause);
        imgView = findViewById(R.id.img);
        btnPlay = findViewById(R.id.btnPlay);
        textNowPlaying = findViewById(R.id.textNowPlaying);
        linearLayoutPlayer = findViewById(R.id.linearLayoutPlayer);
        poweby_img = findViewById(R.id.soundlogo);
        progressBar = findViewById(R.id.progressBar);
        textBufferDuration = findViewById(R.id.textBufferDuration);
        textDuration = findViewById(R.id.textDuration);
        cc_textView = findViewById(R.id.ccurl);

        // The value local marks a song already on the device, so the download button is hidden
        // while INVISIBLE keeps its space in the layout.
        if (songurl.equals("local")) {
            download_btn.setVisibility(View.INVISIBLE);
        } else {
            download_btn.setVisibility(View.VISIBLE);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // The title and cover are synced with the service only while it runs, but the buttons are
        // always set from the pause flag.
        isServiceRunning = UtilFunctions.isServiceRunning(
                MusicService.class.getName(), getApplicationContext());
        if (isServiceRunning) {
            updateUI();
        }

        changeButton();
    }


    /**
     * Exactly one of the two buttons is visible: play while paused, pause while playing.
     */
    public static void changeButton() {
        if (PlayerConstants.SONG_PAUSED) {
            btnPause.setVisibility(View.GONE);
            btnPlay.setVisibility(View.VISIBLE);
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        }
    }

    private static void updateUI() {

        try {
            // The title comes from the shared list entry at SONG_NUMBER; any exception, such as an
            // out-of-range index, is printed and leaves the text unchanged.
            String name = PlayerConstants.CustomListViewValuesArr.get(PlayerConstants.SONG_NUMBER).getTitle();
            textNowPlaying.setText("Now Playing:  " + name);
            if (imgname.contains("noimagefound")) {
                Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
            } else {
                Picasso.get().load(imgname).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The static imgname is replaced with the current entry's image, so later cover loads
            // on this screen show that song.
            imgname = PlayerConstants.CustomListViewValuesArr.get(PlayerConstants.SONG_NUMBER).getImage();
            if (imgname.contains("noimagefound")) {
                Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
            } else {
                Picasso.get().load(imgname).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request issued by the download button is handled here.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("Checking Permission 2");
                    // The download that waited for this answer starts now.
                    download_btn.performClick();
                } else {
                    System.out.println("Checking Permission 3");
                }
            }
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline.
     */
    public boolean isConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
    }

    /**
     * Stops the refresh loop so it does not move the thumb while the user drags it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        PlayerConstants.PROGRESSBAR_HANDLER.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PlayerConstants.PROGRESSBAR_HANDLER.removeCallbacks(mUpdateTimeTask);

        // The thumb position is turned into milliseconds of the current track by
        // Controls.progressToTimer, using the track's total duration.
        int total_duration = MusicService.mp.getDuration();
        int songprogressPosition = Controls.progressToTimer(seekBar.getProgress(), total_duration);
        // forward or backward to certain seconds
        MusicService.mp.seekTo(songprogressPosition);

        // update timer progress again
        updateProgressBar();

        // Sends the new position as the object of a message with what 0 to the shared progress
        // handler.
        PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, songprogressPosition));
    }

    /**
     * Restarts the refresh loop after 100 ms; any exception while posting is ignored.
     */
    public static void updateProgressBar() {
        try {
            PlayerConstants.PROGRESSBAR_HANDLER.postDelayed(mUpdateTimeTask, 100);
        } catch (Exception e) {
        }
    }

    /**
     * Refresh loop: each run shows "current/total" time and the percent position, then schedules
     * itself again 100 ms later.
     */
    static Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {

            try {

                long totalDuration = MusicService.mp.getDuration();
                long currentDuration = MusicService.mp.getCurrentPosition();

                textBufferDuration.setText(Controls.milliSecondsToTimer(currentDuration) + "/" + Controls.milliSecondsToTimer(totalDuration));

                // Updating progress bar
                int progress = (int) (Controls.getProgressPercentage(currentDuration, totalDuration));
                progressBar.setProgress(progress);

                PlayerConstants.PROGRESSBAR_HANDLER.postDelayed(this, 100);
            } catch (Exception e) {
                // When reading the player fails, for example before MusicService.mp exists, the
                // repost is skipped and the loop stops until updateProgressBar starts it again.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onBackPressed() {

                // Leaving the screen with back stops the service, so playback does not continue in
                // the background.
                isServiceRunning = UtilFunctions.isServiceRunning(
                MusicService.class.getName(), getApplicationContext());
                if (isServiceRunning) {
                    stopService(new Intent(getApplicationContext(), MusicService.class));
                }

        super.onBackPressed();
    }


    /**
     * Checks off the UI thread whether MusicService is already running, then starts it with this
     * song if it is not.
     */
    class LoadingSong extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // Marks playback as not paused before the service is started.
                PlayerConstants.SONG_PAUSED = false;
                isServiceRunning = UtilFunctions.isServiceRunning(
                        MusicService.class.getName(), getApplicationContext());
            } catch (Exception e) {
                MusicPlayer.this.runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
            // The result is unused; onPostExecute reads isServiceRunning instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean results) {
            pDialog.dismiss();
            // When the service is already running it is left as it is, and no new song is passed
            // to it.
            if (!isServiceRunning) {
                Intent svc = new Intent(getApplicationContext(),
                        MusicService.class);
                svc.putExtra("song", playString);
                svc.putExtra("songname", song_name);
               startService(svc);
            }

            if (imgname.contains("noimagefound")) {
                Picasso.get().load(R.drawable.music_icon).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);
            } else {
                Picasso.get().load(imgname).placeholder(R.drawable.music_icon).error(R.drawable.music_icon).into(imgView);

            }


        }
    }

    @Override
    protected void onDestroy() {
        // The refresh loop holds this screen's views; a new player starts it again.
        PlayerConstants.PROGRESSBAR_HANDLER.removeCallbacks(mUpdateTimeTask);
        super.onDestroy();

    }


    /**
     * Downloads playString into the download folder as an mp3 named after the song, reporting
     * percent progress; the result string is an error message, or null on success.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(MusicPlayer.this);
            mProgressDialog.setMessage(getResources().getString(R.string.downloading) + ":  " + song_name);

            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            // The dialog cannot be dismissed by the user, so it stays until onPostExecute closes
            // it.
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
                URLConnection connection = url.openConnection();
                // This first connection is used only to read the content length.
                connection.connect();

                int lengthOfFile = connection.getContentLength();


                // The bytes are read through a second request made by openStream.
                input = new BufferedInputStream(url.openStream());
                File folder = new File(Environment.getExternalStorageDirectory(), Constants.DOWNLOAD_DIRECTORY);
                // The mkdirs result is ignored: an existing folder is fine, and a folder that
                // cannot be made makes FileOutputStream throw an IOException, which is caught
                // below.
                folder.mkdirs();

                String name = Normalizer.normalize(song_name, Normalizer.Form.NFD);
                // After NFD an accented letter is split into its base letter plus a combining
                // mark. Only the characters that a file name on the device cannot hold become
                // spaces, so names that differ in digits, punctuation or script stay apart.
                name = name.replaceAll("[\\\\/:*?\"<>|]", " ");
                // FileOutputStream without append truncates, so a second download under the same
                // name replaces the earlier file.
                output = new FileOutputStream(folder + "/" + name + ".mp3");

                // The file is copied in 1 KiB chunks until read returns -1 at end of stream.
                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // length is unknown (-1) when the server sends no Content-Length
                    if (lengthOfFile > 0) {
                        // The arithmetic is in long, so total * 100 cannot overflow for large
                        // files; for example 524288 bytes of 2097152 gives 52428800 / 2097152 = 25
                        // percent.
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    }

                    //writing data to file
                    output.write(data, 0, count);
                }

                //flushing output
                output.flush();

                //closing streams
                output.close();
                input.close();

            } catch (IOException e) {
                e.printStackTrace();
                // The message is handed to onPostExecute, which shows it in a toast.
                return getResources().getString(R.string.download_failed);
            } finally {
                // Closes both streams on every path, including after an IOException.
                UtilFunctions.close(output, input);
            }
            // Null tells onPostExecute that the download succeeded, so no toast is shown.
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            // Progress travels as a string from publishProgress and is parsed back to the 0–100
            // dialog value here.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {
            // This runs after an IOException too, so the dialog always closes, and the user is
            // told the download failed.
            mProgressDialog.dismiss();
            downloadStatus = 0;
            if (error != null) {
                Toast.makeText(MusicPlayer.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
