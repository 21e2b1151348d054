/*
 * Shows one live TV channel and plays its stream. onCreate reads the "id" extra and, if the
 * network is up, posts it to the channel-details endpoint. The response gives a stream URL, which
 * is Base64 AES ciphertext when "encryptedStatus" is "true", and an "iptv" array that fills a
 * three-column grid under the player. The URL goes through BackgroundAsyncTask, which parses it on
 * a worker thread and hands it back to the VideoView on the UI thread, where it loops once
 * prepared. Custom controls cover play/pause, a volume bar tied to the music stream, the hardware
 * volume keys, and a portrait/landscape full-screen toggle that Back also undoes.
 */
package com.obtetix.itv.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterTvChannelVideo;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.helper.StatusBarcolor;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class TVChannelsVideos  extends AppCompatActivity {
    RecyclerView rv;
    AdapterTvChannelVideo adap;
    String id;
    JSONArray arr;
    /**
     * frameLayout and framecontrols are both bound to R.id.framecontrols in init, so they are one
     * view under two names, and layout changes made through either show on both.
     */
    FrameLayout frameLayout, framecontrols;
    LinearLayout ll, llController;
    VideoView video_view;
    private AudioManager mAudioManager;
    ImageView ivFullScreen, ivFullscreen, ivPause, ivPlay, ivSpeaker;
    TextView tvToTime;
    TextView tvFromtime;
    String songTime, totalTime;
    Handler mHandler;
    SeekBar volumeSeekBar, seekVolume, videoSeek, seekProgress;
    boolean isFullScreen = false;
    LinearLayout llRestScreen;
    ProgressBar pbInside;
    TextView tvCatName, tvDate, tvTitle;
    LinearLayout llContainer;

    /**
     * init must run before soundControl, because the listeners attach to views and to the
     * AudioManager that init looks up. With no extras, no request is made and the screen stays
     * empty. Both callbacks of getChannel hide the loader shown here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.livechanelvideos);
        init();
        soundControl();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");

            if (IsNetworkAvailable.isNetworkAvailable(TVChannelsVideos.this)) {
                DialogBox.showLoader(TVChannelsVideos.this, false);
                getChannel(id);
            } else {
                DialogBox.showDialog(TVChannelsVideos.this, "No Internet");
            }
        }
    }

    private void soundControl() {
        try {
            // Only drags by the user seek the video, so setProgress calls from code never make
            // playback jump. VideoView.seekTo takes progress as a position in milliseconds.
            videoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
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

            // The bar uses the music stream's own range, so one bar step is one system volume
            // step. For example, with a maximum of 15 and a current volume of 7, the bar shows 7
            // of 15.
            volumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Runs for every change, from the user or from code. onKeyDown depends on
                    // this: its setProgress calls land here and set the stream volume. Progress 0
                    // shows the mute icon and any other value shows the speaker icon.
                    if (progress == 0) {
                        ivSpeaker.setImageResource(R.drawable.mute);
                    } else if (progress != 0) {
                        ivSpeaker.setImageResource(R.drawable.speaker);
                    }

                    // Flags 0 means the system shows no volume panel and plays no sound for this
                    // change.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }


                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception ex) {
            // Errors are logged so that a failure while wiring the bars does not abort onCreate.
            Log.e("Ex", ex.toString());
        }
    }


    /**
     * The id parameter is not read; the request body comes from getRequestParams, which reads the
     * id field. Callers must therefore set the field first, as onCreate and playvideo do.
     */
    private void getChannel(String id) {
        VolleyUtils.POST_METHOD(TVChannelsVideos.this, "https://api.streaming.example/app_api/secure/liveTvDetailsV1", getRequestParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(TVChannelsVideos.this, message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Rreee",response.toString());
                DialogBox.hide();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Success needs "result" to equal "true", ignoring case. A missing key gives
                    // an empty string and falls through to the message dialog.
                    if (object.optString("result").equalsIgnoreCase("true")) {
                        arr = object.optJSONArray("iptv");

                        // The spinner stays visible until the player's prepared or error listener
                        // hides it.
                        pbInside.setVisibility(View.VISIBLE);

                        // Refuse to play while the device is connected over USB
                        if (isConnected(TVChannelsVideos.this)) {

                            // Returning here also skips building the channel grid below.
                            DialogBox.showDialog(TVChannelsVideos.this, "Debug of the Application is disable");
                            return;

                        }
                        else {

                            // When "encryptedStatus" is "true", decryptNew turns "channelUrl" into
                            // the real URL first; otherwise the URL is played as sent.
                            if (object.optString("encryptedStatus").equalsIgnoreCase("true")) {
                                new BackgroundAsyncTask().execute(decryptNew(object.optString("channelUrl")));
                            } else {
                                new BackgroundAsyncTask().execute(object.optString("channelUrl"));

                            }

                        }
                        // Each successful response builds a new adapter, so a call through
                        // playvideo replaces the grid with the newly loaded "iptv" list.
                        adap = new AdapterTvChannelVideo(TVChannelsVideos.this, arr);
                        rv.setLayoutManager(new GridLayoutManager(TVChannelsVideos.this, 3));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(TVChannelsVideos.this,R.style.MyDialogTheme);
                        builder.setMessage(object.optString("message")).setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // User clicked OK button
                                        dialog.dismiss();
                                    }
                                });

                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        // getButton returns the button only after show(), so the colour is set
                        // after the dialog is shown.
                        dialog1.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                } catch (Exception ex) {
                    Log.e("Excep",ex.toString());
                    // Any exception from parsing or from the UI work above ends here; the loader
                    // has already been hidden at this point.
                    DialogBox.showUnreadable(TVChannelsVideos.this);
                }
            }
        });
    }

    /**
     * Builds the request body: a single key, "channelId", holding the current value of the id
     * field.
     */
    public Map<String, String> getRequestParams(){

        Map<String, String> hashmapReturn = new HashMap<>();

        hashmapReturn.put("channelId",id);
        Log.e("TVshow", hashmapReturn.toString());

        return hashmapReturn;

    }

    /**
     * Binds the views, gets the AudioManager that soundControl needs, and attaches the click
     * handlers. It must run after setContentView because every lookup reads that layout.
     */
    private void init() {
        rv = findViewById(R.id.rv);
        ivFullScreen = findViewById(R.id.ivFullScreen);
        llRestScreen = findViewById(R.id.llRestScreen);
        video_view = findViewById(R.id.video_view);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        frameLayout = findViewById(R.id.framecontrols);
        tvToTime = findViewById(R.id.tvToTime);
        ll = findViewById(R.id.frame_linear_container);
        tvFromtime = findViewById(R.id.tvFromTime);
        volumeSeekBar = findViewById(R.id.seekbarVol);
        videoSeek = findViewById(R.id.seekbarProgress);
        ivSpeaker = findViewById(R.id.ivSeekBarVolume);
        llController = findViewById(R.id.framescontroller);
        llContainer = findViewById(R.id.container);
        pbInside = findViewById(R.id.progressbar1);
        ivPause = findViewById(R.id.ivPause);
        ivPlay = findViewById(R.id.ivPlay);
        mHandler = new Handler();
        framecontrols = findViewById(R.id.framecontrols);

        // Play and pause swap which of the two buttons is visible, so only one of them shows at a
        // time.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_view.start();
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);

            }
        });
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                video_view.pause();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
            }
        });


        // Tapping the video frame shows or hides the controller bar.
        framecontrols.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llController.getVisibility() == View.VISIBLE) {
                    llController.setVisibility(View.GONE);
                } else {
                    llController.setVisibility(View.VISIBLE);

                }
            }
        });

        // Chooses the branch by the current orientation, not by isFullScreen. In portrait it sets
        // the full-screen window flag, stretches the video, container and frame to MATCH_PARENT,
        // hides llRestScreen and forces landscape. Otherwise it shrinks them back to WRAP_CONTENT,
        // shows the rest of the screen again and forces portrait.
        ivFullScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    video_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    llRestScreen.setVisibility(View.GONE);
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
                    rv.setVisibility(View.VISIBLE);
                    isFullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

    }

    /**
     * Reapplies the status bar colour and stops FragmentRadio's static player so radio audio does
     * not play over the video. Any exception from that stop is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(TVChannelsVideos.this);
        try {
            FragmentRadio.mp.stop();
        } catch (Exception ex) {

        }
    }

    /**
     * Loads another channel without leaving the screen. It sets the id field before calling
     * getChannel because the request reads the field. No loader is shown on this path.
     */
    public void playvideo (String id) {
        this.id =id;
        getChannel(this.id);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Each volume key moves the bar one step from the current stream volume. For example, at 7 of
     * 15, Up sets progress 8, and the bar's listener then sets the stream to 8. SeekBar clamps its
     * progress to its range, so Down at 0 stays at 0.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        try {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)-1);
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
                volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)+1);
            }
        } catch(Error e){

        }

        // The volume keys are handled above, so the system does not move the volume again.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || super.onKeyDown(keyCode, event);
    }

    /**
     * In landscape, Back restores the portrait layout in the same way as the full-screen toggle's
     * second branch, and also shows the controller bar again. Only in portrait does it close the
     * activity.
     */
    @Override
    public void onBackPressed() {


        // In landscape, leave full screen instead of closing
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            video_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            llController.setVisibility(View.VISIBLE);
            llRestScreen.setVisibility(View.VISIBLE);
            isFullScreen=false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            super.onBackPressed();
            finish();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground. onResume does not restart it;
        // the play button does.
        video_view.pause();
    }


    /**
     * Only the Uri.parse call runs on a worker thread. The parsed Uri is published so that
     * onProgressUpdate, which runs on the UI thread, can safely use the VideoView. Each getChannel
     * response creates a new task, because an AsyncTask can be executed only once.
     */
    public class BackgroundAsyncTask extends AsyncTask<String, Uri,Void> {


        @Override
        protected void onPreExecute() {
            video_view.setVisibility (View.VISIBLE);
            video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected void onProgressUpdate(Uri... values) {
            try {
                // The prepare callbacks arrive on the main thread after this method returns, so
                // listeners set after setVideoURI still receive them.
                video_view.setVideoURI(values[0]);
                video_view.requestFocus();
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Once the stream is prepared, this hides the spinner, sets looping,
                        // starts playback and shows the pause button.
                        pbInside.setVisibility(View.GONE);
                        mp.setLooping(true);
                        video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        video_view.start();
                        video_view.setVisibility(View.VISIBLE);
                        ivPause.setVisibility(View.VISIBLE);
                        ivPlay.setVisibility(View.GONE);
                    }
                });


                video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        pbInside.setVisibility(View.GONE);
                        llController.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);

                        video_view.start();

                        Toast.makeText(TVChannelsVideos.this, "Cant play Video", Toast.LENGTH_SHORT).show();
                        Log.e("Error","error");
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
        protected Void doInBackground(String... strings) {
            try {
                // strings[0] is the URL passed to execute. If parsing throws, for example on a
                // null URL after a failed decryption, the exception is printed and nothing is
                // published, so the VideoView gets no source.
                publishProgress(Uri.parse(strings[0]));

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Decodes the Base64 input and decrypts it with AES in CBC mode with PKCS5 padding, using key
     * and IV bytes taken from the UTF-8 literals. The plaintext bytes become a String in the
     * platform's default charset. Any failure, such as bad Base64, bad padding or null input, is
     * logged and returns null.
     */
    public static String decryptNew(String seed) {
        try {
            IvParameterSpec iv = new IvParameterSpec("1234567890123456".getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec("YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] encrypted = Base64.decode(seed, Base64.DEFAULT);
            byte[] original = cipher.doFinal(encrypted);
            return new String(original);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("Ex",ex.toString());
        }
        return null;
    }


    /**
     * Registering a null receiver returns the last sticky USB_STATE broadcast without subscribing
     * to new ones. The result is true only when that broadcast exists and its "connected" extra is
     * true, and false when no such broadcast has been sent.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return intent != null && intent.getBooleanExtra("connected", false);
    }



}
