/*
 * Shows one movie's video with custom play/pause, seek and volume controls, above a grid of
 * related items. onCreate binds views in init, attaches seek and volume listeners in soundControl,
 * then posts the movie id to the server. The response callback stores the returned array in the
 * shared arr field, builds the grid adapter from it, and passes the stream address to
 * BackgroundAsyncTask, which sets it on the VideoView. The address is decrypted first when the
 * response flags it. Once the video is prepared, updateTimeTask reruns every 100 ms on mHandler to
 * move the seek bar and time labels until onDestroy removes it; the full-screen button and back
 * key switch between a landscape player-only layout and a portrait layout.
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterMoviesVideo;
import com.obtetix.itv.fragment.FragmentRadio;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesVideos extends AppCompatActivity {

	RecyclerView rv;
	String moviesId;
	ProgressBar pbInside;
	/**
	 * Both VideoView fields are bound to the same R.id.video_view, and the code works only through
	 * video_view.
	 */
	VideoView videoView;
	VideoView video_view;
	ImageView ivPause, ivPlay;
	ImageView ivFullScreen, ivFullscreen;
	LinearLayout llRestScreen, llContainer, llController;
	/**
	 * frameLayout and framecontrols are both bound to R.id.framecontrols.
	 */
	FrameLayout frameLayout, framecontrols;
	String songTime, totalTime;
	LinearLayout ll;
	Handler mHandler;
	TextView tvFromtime, tvToTime;
	AdapterMoviesVideo adap;
	SeekBar videoSeek;
	TextView  tvTitle, tvCatName, tvDate;
	/**
	 * Holds the "iptv" array from the last successful response; it stays null until then and is
	 * passed to every adapter as is.
	 */
	JSONArray arr;
	boolean isFullScreen = false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movievideoscreen);
		// init must run first because soundControl reads videoSeek, volumeSeekBar and
		// mAudioManager from it; otherwise the resulting exception is caught and logged, and no
		// listeners are attached.
		init();
		soundControl();
		/********************** Getting Movies Id ***************************/
		Bundle bundle = getIntent().getExtras();

		// Without extras no request is made and the player stays empty.
		if (bundle != null) {
			moviesId = bundle.getString("id");

			if (!IsNetworkAvailable.isNetworkAvailable(this)) {
				DialogBox.showDialog(MoviesVideos.this, "No Internet");
			} else {
				// The loader is hidden again in both the error and response callbacks of
				// getMovies.
				DialogBox.showLoader(MoviesVideos.this, false);
				getMovies(moviesId);
			}
		}

		ivFullScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The branch follows the current screen orientation: portrait means the inline
				// layout is showing, so the player is expanded and landscape requested.
				if (MoviesVideos.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					// PORTRAIT MODE
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					video_view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					ll.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					llRestScreen.setVisibility(View.GONE);
					llController.setVisibility(View.GONE);
					frameLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					frameLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					MoviesVideos.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					// Landscape branch restores the inline layout, requests portrait and rebuilds
					// the grid from arr, with 4 columns on large or xlarge screens and 3
					// otherwise.
					video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
					video_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					llRestScreen.setVisibility(View.VISIBLE);
					llController.setVisibility(View.GONE);

					MoviesVideos.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Log.e("Array", (arr == null ? 0 : arr.length()) + "");

					adap = new AdapterMoviesVideo(MoviesVideos.this, arr);
					if (isTablet(MoviesVideos.this)) {
						rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 4));
						rv.setAdapter(adap);
					} else {
						rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 3));
						rv.setAdapter(adap);
					}

				}


			}
		});
	}
	/**
	 * Repeating tick that copies the playback position into the seek bar and writes elapsed and
	 * remaining time; both are milliseconds, matching the bar's max set in onPrepared.
	 */
	private Runnable updateTimeTask = new Runnable() {
		@Override
		public void run() {

			long elapsedTime = video_view.getCurrentPosition();
			int finalTimeCur = video_view.getCurrentPosition();
			videoSeek.setProgress(finalTimeCur);

			// Integer division by 3,600,000 ms gives whole hours, which picks between mm:ss and
			// hh:mm:ss.
			int hours = (int) (elapsedTime / (1000 * 60 * 60));

			if (hours == 0) {
				// Example: 125,000 ms gives 2 minutes and 5 seconds, shown as "02:05"; 3,725,000
				// ms has hours 1 and takes the other branch as "01:02:05".
				songTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(finalTimeCur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(finalTimeCur)), TimeUnit.MILLISECONDS.toSeconds(finalTimeCur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTimeCur)));
			} else {
				songTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(finalTimeCur), TimeUnit.MILLISECONDS.toMinutes(finalTimeCur) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(finalTimeCur)), TimeUnit.MILLISECONDS.toSeconds(finalTimeCur) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(finalTimeCur)));
			}

			// Remaining time is duration minus position, shown on the right label with a "- "
			// prefix.
			int remainingTime = video_view.getDuration() - video_view.getCurrentPosition();

			int hours1 = (int) (remainingTime / (1000 * 60 * 60));

			if (hours1 == 0) {
				totalTime = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(remainingTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingTime)), TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime)));
			} else {
				totalTime = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(remainingTime), TimeUnit.MILLISECONDS.toMinutes(remainingTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingTime)), TimeUnit.MILLISECONDS.toSeconds(remainingTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime)));
			}
			tvToTime.setText("- " + totalTime);
			tvFromtime.setText(songTime);
			// Reposting itself keeps the loop alive until onDestroy calls removeCallbacks.
			mHandler.postDelayed(this, 100);
		}
	};

	private AudioManager mAudioManager;
	SeekBar seekProgress;
	SeekBar seekVolume;
	SeekBar volumeSeekBar;
	ImageView ivSpeaker;

	private void soundControl() {

		try {

			videoSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

					// Only user drags seek the video; the setProgress calls from updateTimeTask
					// report fromUser false, so they do not seek back into the stream.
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

			/*********************** VOLUME CONTROL ********************************/
			volumeSeekBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			// The bar's range and start value come from the music stream, so a progress value maps
			// directly to a stream volume step.
			volumeSeekBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {

					// Zero shows the mute icon; any other level shows the speaker icon.
					if (progress == 0) {
						ivSpeaker.setImageResource(R.drawable.mute);
					} else if (progress != 0) {
						ivSpeaker.setImageResource(R.drawable.speaker);
					}
					// Flags 0 change the volume without showing the system volume panel.
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				}
			});
		} catch (Exception e) {
			Log.e("Ex", e.toString());
		}
	}

	/*********************
	 * GETTING MOVIE FROM SERVER *************************/

	private void getMovies(String movieId) {
		// The request body comes from getRequestParams, which reads the moviesId field rather than
		// the movieId argument.
		VolleyUtils.POST_METHOD(MoviesVideos.this, "https://media-host.example/api/secure/movieDetailsV1", getRequestParams(), new VolleyResponseListener() {
			@Override
			public void onError(String message) {
				DialogBox.hide();
				DialogBox.showDialog(MoviesVideos.this, message);
			}

			@Override
			public void onResponse(Object response) {
				Log.e("Rreee", response.toString());
				DialogBox.hide();

				JSONObject object = null;

				try {
					object = new JSONObject(response.toString());

					// Only a "result" equal to "true", in any case, counts as success; anything
					// else goes to the message dialog below.
					if (object.optString("result").equalsIgnoreCase("true")) {
						arr = object.optJSONArray("iptv");

						try {

							pbInside.setVisibility(View.VISIBLE);
							// When the USB state broadcast reports connected, a dialog is shown
							// and the callback returns, so neither playback nor the grid below is
							// set up.
							if (isConnected(MoviesVideos.this)) {
								DialogBox.showDialog(MoviesVideos.this, "Debug of the Application is disable.");
								return;
							} else if (object.optString("encryptedStatus").equalsIgnoreCase("true")) {
								// If decryption fails, decryptNew returns null; parsing that
								// inside doInBackground throws, the exception is only printed, and
								// no video is set.
								new BackgroundAsyncTask().execute(decryptNew(object.optString("channelUrl")));
							} else {
								new BackgroundAsyncTask().execute(object.optString("channelUrl"));
							}


						} catch (Exception e) {
							Log.e("Ex", e.toString());
						}

						adap = new AdapterMoviesVideo(MoviesVideos.this, arr);
						if (isTablet(MoviesVideos.this)) {
							rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 4));
							rv.setAdapter(adap);
						} else {
							rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 3));
							rv.setAdapter(adap);
						}


					} else {
						// On a failed result the server's message is shown in a non-cancelable
						// dialog whose Ok button closes the screen.
						AlertDialog.Builder builder = new AlertDialog.Builder(MoviesVideos.this, R.style.MyDialogTheme);
						builder.setMessage(object.optString("message")).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finish();
								dialogInterface.dismiss();
							}
						});

						AlertDialog alert = builder.create();
						alert.show();
						Button bq = alert.getButton(DialogInterface.BUTTON_POSITIVE);
						// The button is looked up after show() because AlertDialog creates its
						// buttons only then.
						bq.setTextColor(getResources().getColor(R.color.colorPrimary));
					}

				} catch (Exception e) {
					// Any exception in this handler, such as a body that is not JSON, ends in the
					// generic dialog.
					DialogBox.showUnreadable(MoviesVideos.this);
				}
			}
		});
	}

	public Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<>();
		params.put("movieId", moviesId);
		Log.e("Movies", params.toString());
		return params;
	}

	/**
	 * doInBackground only parses the address and publishes it; the VideoView work happens in
	 * onProgressUpdate, which runs on the UI thread.
	 */
	public class BackgroundAsyncTask extends AsyncTask<String, Uri, Void> {
		@Override
		protected void onPreExecute() {
			video_view.setVisibility(View.VISIBLE);
			video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}

		@Override
		protected void onProgressUpdate(Uri... values) {
			try {


				video_view.setVideoURI(values[0]);
				video_view.requestFocus();

				video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						pbInside.setVisibility(View.GONE);
						// Looping means completion never ends playback; the video restarts from
						// the beginning.
						mp.setLooping(true);
						video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
						video_view.start();
						video_view.setVisibility(View.VISIBLE);
						ivPause.setVisibility(View.VISIBLE);
						ivPlay.setVisibility(View.GONE);
						// The seek bar's max is the duration in milliseconds, the same unit
						// updateTimeTask writes as progress.
						videoSeek.setMax(video_view.getDuration());
						updateProgressBar();

					}
				});
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own; the toast is the only notice.
				video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {

						pbInside.setVisibility(View.GONE);
						llController.setVisibility(View.GONE);
						video_view.setVisibility(View.VISIBLE);
						video_view.start();
						Toast.makeText(MoviesVideos.this, "Cant play Video", Toast.LENGTH_SHORT).show();
						Log.e("Error", "error");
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
				publishProgress(Uri.parse(strings[0]));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Binds views by id, creates the handler that updateTimeTask runs on, and wires the play,
	 * pause and control-toggle clicks.
	 */
	private void init() {
		rv = findViewById(R.id.rv);
		ivFullScreen = findViewById(R.id.ivFullScreen);
		llRestScreen = findViewById(R.id.llRestScreen);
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
		videoView = findViewById(R.id.video_view);
		framecontrols = findViewById(R.id.framecontrols);
		video_view = findViewById(R.id.video_view);
		mHandler = new Handler();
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

		// Tapping the player area toggles the controller bar.
		framecontrols.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llController.getVisibility() == View.VISIBLE) {
					llController.setVisibility(View.GONE);
				} else {
					llController.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/******************************** ONRESUME *************************************/
	@Override
	protected void onResume() {
		super.onResume();
		StatusBarcolor.setStatusbarColor(this);
		try {
		// Rebuilds the grid with 3 columns on every resume, tablets included; on the first resume
		// arr is still null.
		adap = new AdapterMoviesVideo(MoviesVideos.this, arr);
		rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 3));
		rv.setAdapter(adap);
		// Stops the player held statically by FragmentRadio; if that player is null or in a state
		// where stop() fails, the exception is swallowed.
		FragmentRadio.mp.stop();
	}catch(Exception e){}
	}
	public void playvideo(String id) {

		// The field is set first because getRequestParams reads it, not the argument.
		moviesId = id;
		getMovies(id);
	}
	private void updateProgressBar() {

		// The first tick runs 100 ms after preparation; later ticks are reposted by the task
		// itself.
		mHandler.postDelayed(updateTimeTask, 100);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops the repeating tick so it does not touch views after the activity is destroyed.
			mHandler.removeCallbacks(updateTimeTask);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		try {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// Moves the bar one step from the current stream volume; the bar clamps the value
				// to its range, and its listener then applies the new volume and icon.
				volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC) - 1);
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				volumeSeekBar.setProgress(audio.getStreamVolume(AudioManager.STREAM_MUSIC) + 1);
			}
		} catch (Error ignored) {
		}
		// The volume keys are handled above, so the system does not move the volume again.
		return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		// In landscape, back leaves full screen and rebuilds the grid with 3 columns instead of
		// closing the screen.
		if (MoviesVideos.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape mode
			video_view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			video_view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			ll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			llRestScreen.setVisibility(View.VISIBLE);
			llController.setVisibility(View.GONE);
			MoviesVideos.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			adap = new AdapterMoviesVideo(MoviesVideos.this, arr);
			rv.setLayoutManager(new GridLayoutManager(MoviesVideos.this, 3));
			rv.setAdapter(adap);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			// In portrait, back closes the activity as usual.
			super.onBackPressed();
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Playback is paused on leaving and not resumed in onResume; the play button restarts it.
		video_view.pause();
	}
	/**
	 * Counts a device as a tablet when its screen size class is large or xlarge.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
	/**
	 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using the key and IV written
	 * below, and returns the plaintext in the platform default charset, or null on any failure
	 * such as bad Base64 or bad padding.
	 */
	public static String decryptNew(String textEncrypted) {
		try {
			/** CBC Decoding **/
			IvParameterSpec ivSpec = new IvParameterSpec("1234567890123456".getBytes("UTF-8"));
			SecretKeySpec sks = new SecretKeySpec("YOUR_32_BYTE_AES_KEY_PLACEHOLDER".getBytes("UTF-8"), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, sks, ivSpec);
			byte[] decrypted = cipher.doFinal(Base64.decode(textEncrypted, Base64.DEFAULT));
			return new String(decrypted);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Ex", e.toString());
		}
		return null;
	}
	public static boolean isConnected(Context context) {
		// Registering a null receiver returns the last sticky USB_STATE intent without
		// subscribing; a missing intent or a missing "connected" extra both give false.
		Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
		return intent != null && intent.getBooleanExtra("connected", false);
	}

}
