/*
 * Plays one TV-show episode and lists the show's other episodes. onCreate reads show_id and
 * episode_id from the launching intent, and getEpisode posts them to the server. The JSON reply
 * chooses one of two paths. In the VideoView path the URL, AES-decrypted when flagged, goes to
 * BackgroundAsyncTask, and the prepared listener starts playback and the 100 ms time-update loop.
 * The other path hands a video id to the YouTube fragment. Two seek bars drive the video position
 * and the music-stream volume, and fullscreen is tied to orientation through the fullscreen button
 * and the back key.
 */
package com.obtetix.itv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterTvShowsVideo;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.AppConstant;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.helper.StatusBarcolor;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

public class TvShowsVideos extends AppCompatActivity {

    VideoView video_view;
    SeekBar videoSeek,volumeSeekBar;
    FrameLayout framecontrols;
    boolean isFullScreen=false;
    /**
     * Bound to the same view as framecontrols (both use R.id.framecontrols); the fullscreen and
     * back-key code resize the frame through this reference.
     */
    FrameLayout frameLayout;
    TextView tvToTime,tvFromtime,tvTitle,tvDate,tvCatName;
    /**
     * Display strings rebuilt by updateTimeTask on each tick: totalTime holds the remaining time,
     * songTime the elapsed time.
     */
    String totalTime,songTime;
    Bitmap bm;
    ProgressBar pbInside;
    LinearLayout ll,llYoutube;
    FrameLayout framelayoiut,framevideos;
    private AudioManager mAudioManager;
    SeekBar seekVolume;
    ImageView ivSpeaker;
    Handler mHandler;
    LinearLayout llController,llContainer;
    ImageView ivFullscreen,ivPlay,ivPause,ivFullScreen;
    RecyclerView rv;
    /**
     * Episode list taken from the tvshow array of the last successful reply and shared with the
     * grid adapter.
     */
    JSONArray arr;
    AdapterTvShowsVideo adap;
    SeekBar seekProgress;
    LinearLayout llRestScreen;
    TextView tvEpisodes;
    /**
     * Identifiers sent in every episode request; set from the intent extras in onCreate and
     * replaced by playvideo.
     */
    String showsId,episodeId;
    private YouTubePlayerFragment youTubePlayerFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvshowvideos);
        init();
        soundControl();

        // Without extras no request is made, so only the bare layout is shown.
        Bundle b=getIntent().getExtras();
        if(b!=null){
            showsId=b.getString("show_id");
            episodeId=b.getString("episode_id");

            if(!IsNetworkAvailable.isNetworkAvailable(this)){
                DialogBox.showDialog(this,"No Internet");

            }else {
                // The loader is hidden again in both the success and the error callback of
                // getEpisode.
                DialogBox.showLoader(this,false);


                getEpisode();
            }
        }
    }
    private void soundControl() {
        // Once the video is prepared, the bar's maximum is its duration in milliseconds, so
        // progress maps straight to a seekTo position. Only user drags seek, because
        // updateTimeTask also calls setProgress every 100 ms and those changes must not seek.
        videoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if(fromUser){
                    video_view.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



        // The range is the music stream's own volume steps, so a progress value can be passed
        // unchanged to setStreamVolume.
        volumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar arg0) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar arg0) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar arg0, int progress,
                                                  boolean arg2) {
                        if (progress == 0) {
                            ivSpeaker.setImageResource(R.drawable.mute);
                        } else if (progress != 0){
                            ivSpeaker.setImageResource(R.drawable.speaker);
                        }
                        // Flag 0 sets the volume without the system volume panel. This listener
                        // also runs for setProgress calls made in onKeyDown, which is how the
                        // hardware keys reach the stream.
                        mAudioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                progress, 0);
                    }

                }
        );
    }

    private void getEpisode() {

        String url= "https://streaming.example/tv_api/secure/getTvShowProgramsV1";

        // The reply is read as JSON text through response.toString(); the loader is hidden before
        // either outcome is shown.
        VolleyUtils.POST_METHOD(this, url, getRequestParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();

                DialogBox.showDialog(TvShowsVideos.this,message);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Object response) {
                Log.e("Rreee",response.toString());
                DialogBox.hide();
                try{
                    JSONObject j=new JSONObject(response.toString());

                    // Only a result of "true", in any letter case, counts as success; anything
                    // else shows the server's message in a dialog whose OK button closes the
                    // activity.
                    if(j.optString("result").equalsIgnoreCase("true")){
                        arr=j.optJSONArray("tvshow");

                        // A missing tvshow array makes arr null, and the resulting exception ends
                        // in the outer catch that shows the unreadable-response dialog.
                        tvEpisodes.setText("Episodes("+arr.length()+")");
                        if(j.optString("episode_type").equalsIgnoreCase("direct")) {
                            llYoutube.setVisibility(View.GONE);
                            // The VideoView stays hidden until BackgroundAsyncTask.onPreExecute
                            // shows it; the inner progress bar stays up until the player is
                            // prepared.
                            video_view.setVisibility(View.GONE);
                            ivFullScreen.setVisibility(View.VISIBLE);


                            pbInside.setVisibility(View.VISIBLE);



                            adap = new AdapterTvShowsVideo(TvShowsVideos.this, arr);
                            // Three-column grid; the adapter is only attached on the direct path.
                            rv.setLayoutManager(new GridLayoutManager(TvShowsVideos.this, 3));
                            rv.setAdapter(adap);
                            adap.notifyDataSetChanged();


                            try {

                                // refuse playback while a USB cable is connected
                                if (isConnected(TvShowsVideos.this)) {
                                    // No URL is handed to the player in this case, so the inner
                                    // progress bar stays visible.
                                    DialogBox.showDialog(TvShowsVideos.this, "Debug of the Application is disable");
                                } else {
                                    // When encryptedStatus is "true", episode_url is Base64
                                    // ciphertext; decryptNew turns it into the plain URL, or
                                    // returns null on any failure.
                                    if (j.optString("encryptedStatus").equalsIgnoreCase("true")) {
                                        new BackgroundAsyncTask().execute(decryptNew(j.optString("episode_url")));
                                    } else {
                                        new BackgroundAsyncTask().execute(j.optString("episode_url"));
                                    }

                                }
                            } catch (Exception e) {
                                // Failures here are only logged, so the episode grid still appears
                                // even when playback cannot start.
                                Log.e("Ee",e.toString());
                            }
                        }else {
                            llYoutube.setVisibility(View.VISIBLE);

                            ivFullScreen.setVisibility(View.GONE);
                            // The video_id field goes to the YouTube player; the VideoView's
                            // visibility is not changed on this path.
                            PlayYoutubeVideos(j.optString("video_id"));
                        }

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(TvShowsVideos.this,R.style.MyDialogTheme);
                        builder.setMessage(j.optString("message")).setCancelable(false)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                finish();
                                                dialog.dismiss();

                                            }
                                        });

                        final AlertDialog alert = builder.create();

                        alert.show();
                        // getButton is called after show(), because the dialog's buttons do not
                        // exist until then.
                        final Button okBT = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                        okBT.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                }catch (Exception e) {
                    // Any JSON or view error raised while handling a reply lands here.
                    DialogBox.showUnreadable(TvShowsVideos.this);
                }
            }
        });
    }


    /**
     * Builds the POST body; if an extra is absent, its key is still put with a null value.
     */
    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("showId",showsId);
        params.put("episodeId",episodeId);


        Log.e("tvShows",params.toString());
        return params;
    }

    /**
     * Must run before soundControl, which uses volumeSeekBar, videoSeek and mAudioManager bound
     * here.
     */
    private void init() {
        mHandler = new Handler();
        rv =findViewById(R.id.rv);
        ivFullScreen=findViewById(R.id.ivFullScreen);
        framecontrols=findViewById(R.id.framecontrols);
        llRestScreen=findViewById(R.id.llRestScreen);
        tvEpisodes=findViewById(R.id.tvEpisodes);
        ll=findViewById(R.id.frame_linear_container);
        llYoutube=findViewById(R.id.youtubelayout);
        pbInside=findViewById(R.id.progressbar1);
        video_view= findViewById(R.id.video_view);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        frameLayout=findViewById(R.id.framecontrols);
        tvToTime=findViewById(R.id.tvToTime);
        tvFromtime=findViewById(R.id.tvFromTime);
        volumeSeekBar=findViewById(R.id.seekbarVol);
        videoSeek=findViewById(R.id.seekbarProgress);
        ivSpeaker=findViewById(R.id.ivSeekBarVolume);
        llController=findViewById(R.id.framescontroller);
        llContainer=findViewById(R.id.container);
        ivPause=findViewById(R.id.ivPause);
        ivPlay=findViewById(R.id.ivPlay);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_view.start();
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                video_view.pause();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
            }
        });
        // Tapping the video frame shows or hides the controller bar.
        framecontrols.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(llController.getVisibility()==View.VISIBLE){
                    llController.setVisibility(View.GONE);
                }else{
                    llController.setVisibility(View.VISIBLE);
                }
            }
        });
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses by the current orientation rather than by isFullScreen. In portrait, the
                // window goes fullscreen, the video and its containers fill the screen, the
                // episode area and controller are hidden, and landscape is requested. Otherwise
                // the wrap-content portrait layout is restored.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    video_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    llRestScreen.setVisibility(View.GONE);
                    llController.setVisibility(View.GONE);
                    isFullScreen = true;
                    frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    video_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    llRestScreen.setVisibility(View.VISIBLE);
                    llController.setVisibility(View.GONE);
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        try{
            // Stops the radio player held in a static field of FragmentRadio so its audio does not
            // play over the video; any exception from that call is ignored.
            FragmentRadio.mp.stop();
        }catch (Exception e){}
    }

    /**
     * Loads another episode in place: it swaps the ids and repeats the request, and the reply then
     * rebuilds the list and picks the player again. The YouTube area is hidden first so it does
     * not remain on screen when the next episode is direct.
     */
    public void playvideo(String showsId, String episodeId) {

        llYoutube.setVisibility(View.GONE);

        this.showsId=showsId;this.episodeId=episodeId;
        getEpisode();
        try{
            FragmentRadio.mp.stop();
        }catch (Exception e){}


    }



    public void PlayYoutubeVideos(final String videoId){

        llYoutube.setVisibility(View.VISIBLE);
        // Uses the player fragment declared in the layout; onInitializationFailure is empty, so a
        // failed initialization leaves the area blank.
        youTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtubeplayerfragment);
        youTubePlayerFragment.onDestroy();
        youTubePlayerFragment.initialize(AppConstant.CONS_GOOGLE_KEY,
                new YouTubePlayer.OnInitializedListener() {
                    @Override
                    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                        YouTubePlayer youTubePlayer, boolean wasRestored)
                    {
                            youTubePlayer.loadVideo(videoId);
                    }

                    @Override
                    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                        YouTubeInitializationResult result) {
                    }
                });
    }


    /**
     * Self-reposting loop that copies the playback position into the seek bar and formats the
     * elapsed and remaining times every 100 ms.
     */
    private Runnable updateTimeTask = new Runnable() {
        @Override
        public void run() {
            // The long value only decides whether an hour field is shown; the elapsed text is
            // formatted from seekForwardTime.
            long currentDuration = video_view.getCurrentPosition();
            int seekForwardTime = video_view.getCurrentPosition();
            videoSeek.setProgress(seekForwardTime);

            // elapsed time
            int hours = (int) (currentDuration / (1000 * 60 * 60));
            // Hours are shown only when nonzero. Example: 3,725,000 ms gives hours 1, minutes
            // 62-60=2, seconds 3725-3720=5, so the text is "01:02:05"; 125,000 ms gives "02:05".
            if(hours ==0) {
                songTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(seekForwardTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(seekForwardTime)),
                        TimeUnit.MILLISECONDS.toSeconds(seekForwardTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seekForwardTime))
                );
            }else{
                songTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(seekForwardTime),
                        TimeUnit.MILLISECONDS.toMinutes(seekForwardTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(seekForwardTime)),
                        TimeUnit.MILLISECONDS.toSeconds(seekForwardTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(seekForwardTime))
                );
            }

            // remaining time
            currentDuration =  (video_view.getDuration()- video_view.getCurrentPosition() );
            // Remaining time is duration minus position. Example: duration 600,000 and position
            // 125,000 leave 475,000 ms, so hours 0, minutes 7, seconds 475-420=55, shown as "-
            // 07:55".
            hours = (int) (currentDuration / (1000 * 60 * 60));
            if(hours ==0) {
                totalTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(currentDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentDuration)),
                        TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))
                );
            }else{
                totalTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(currentDuration),
                        TimeUnit.MILLISECONDS.toMinutes(currentDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentDuration)),
                        TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration))
                );
            }

            tvToTime.setText("- "+totalTime);
            tvFromtime.setText(songTime);

            // run again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };
    /**
     * Update timer on seekbar
     * */
    private void updateProgressBar() {
        // Each call starts another self-reposting chain. removeCallbacks in onDestroy drops every
        // pending post of this runnable.
        mHandler.postDelayed(updateTimeTask, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the update loop so it no longer reads the VideoView or writes the labels after the
        // activity is destroyed.
        mHandler.removeCallbacks(updateTimeTask);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audio=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        try {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // The bar clamps the value into its range and its listener applies the volume.
                // Example: at volume 5, the down key sets progress 4 and the stream becomes 4; at
                // 0, the request for -1 is clamped to 0.
                volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC)-1);
            }else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC)+1);
            }
        }catch(Error e) {
        }
        // The volume keys are handled above, so the system does not move the volume again.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // In landscape, back leaves fullscreen and returns to the portrait layout with the
        // controller shown, instead of leaving the screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            video_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            llController.setVisibility(View.VISIBLE);
            llRestScreen.setVisibility(View.VISIBLE);
            isFullScreen = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            super.onBackPressed();
            finish();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground.
        video_view.pause();

    }
    /**
     * AES in CBC mode with PKCS5 padding. Key and IV are the UTF-8 bytes of the given strings, so
     * the key must be 16, 24 or 32 bytes and the IV 16 bytes, or init throws. Input is decoded
     * with commons-codec Base64. Any failure returns null, and the plaintext is built with the
     * platform default charset.
     */
    public static String decrypt(String key, String initVector, String encrypted) {
        try {
            IvParameterSpec iv = new IvParameterSpec(initVector.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] original = cipher.doFinal(Base64.decodeBase64(encrypted));

            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Same AES/CBC/PKCS5 decryption as decrypt, but with a fixed key and IV and Android's Base64
     * in DEFAULT mode; any failure is logged and null is returned.
     */
    public static String decryptNew(String strToDecrypt) {
        String secret = "REPLACE_WITH_32_BYTE_SECRET_KEY!";
        String iv = "1234567890123456";
        try
        {
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes("UTF-8"));

            SecretKeySpec secretKey = new SecretKeySpec(secret.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivspec);

            byte[] original = cipher.doFinal(android.util.Base64.decode(strToDecrypt, android.util.Base64.DEFAULT));

            return new String(original);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e("Ex",e.toString());
        }
        return null;
    }   public class BackgroundAsyncTask extends AsyncTask<String, Uri, Void> {


        /**
         * doInBackground only parses the URL and publishes it, so all VideoView work runs on the
         * UI thread in onPreExecute and onProgressUpdate.
         */
        @Override
        protected void onPreExecute() {

                video_view.setVisibility(View.VISIBLE);

                video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        }

        @Override
        protected void onProgressUpdate(Uri... progress) {
            try {
                video_view.setVideoURI(progress[0]);
                video_view.requestFocus();
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        pbInside.setVisibility(View.GONE);
                        // Looping replays the episode when it ends. Starting the time loop only
                        // here means the labels are formatted only once a duration exists.
                        mediaPlayer.setLooping(true);

                        video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_view.start();
                        video_view.setVisibility(View.VISIBLE);
                        ivPause.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.GONE);
                        // Duration in milliseconds becomes the seek range, matching the seekTo
                        // calls in soundControl.
                        videoSeek.setMax(video_view.getDuration());
                        updateProgressBar();
                    }
                });


                video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        pbInside.setVisibility(View.GONE);
                        llController.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);

                        video_view.start();

                        Toast.makeText(TvShowsVideos.this, "Cant play Video", Toast.LENGTH_SHORT).show();
                        Log.e("Error", "error");
                        // Returning true marks the error as handled, so VideoView does not show
                        // its own error dialog.
                        return true;
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // If the URL is null, for example after a failed decryption, parsing throws; the
                // exception is printed and nothing is published, so no video is set.
                publishProgress(Uri.parse(arg0[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }
    /**
     * Passing a null receiver returns the last sticky USB_STATE broadcast without registering
     * anything.
     */
    public static boolean isConnected (Context ctxt) {
        Intent intent = ctxt.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        // Returns false when no such broadcast exists or it lacks the connected extra.
        return intent != null && intent.getBooleanExtra("connected", false);
    }

}
