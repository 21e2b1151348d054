/*
 * Plays internet radio stations paged in a ViewPager. onCreateView reads the saved radioId, posts
 * it to the radio endpoint, and on success stores the "iptv" array in arr and installs a
 * Radio_Adapter. Whenever a page comes to rest, the page listener sets the arrow states from that
 * page's position, shows the station name, stops playback, clears the handler and calls playsong.
 * Before playing, it decrypts the URL with decryptNew when the entry is marked encrypted. A single
 * static MediaPlayer is recreated in initView, prepared asynchronously in playsong, and stopped
 * from the lifecycle callbacks and from other fragments.
 */
package com.obtetix.itv.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterLeftMenu;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.adapter.Radio_Adapter;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRadio extends Fragment implements View.OnClickListener {
    View adContainer;
    JSONArray arr;
    ImageView ivSound, imageView, ivPrev, ivNxt, ivPlay, ivPause;
    ViewPager viewPager;
    TextView tvRadioName, tvMain;
    /**
     * Static, so it outlives this fragment instance; other fragments stop it through
     * FragmentRadio.mp, and initView releases the previous player before creating a new one.
     */
    public static MediaPlayer mp;
    JSONObject objRadio;
    /**
     * Anything queued on this handler is cleared whenever the station changes or playback is
     * paused.
     */
    Handler handler;
    /**
     * Starts empty and is replaced in onCreateView by the saved preference before getParams sends
     * it.
     */
    String radioId = "";
    String url;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmentradio, container, false);
        initView(view);
        // Must load before getRadios runs, because getParams reads the field at request time.
        radioId = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "radioId");
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), "No Internet");

        } else {
            DialogBox.showLoader((AppCompatActivity) getActivity(), false);
            getRadios();
        }

        // Station switching is driven entirely by this listener: any page that settles, whether
        // reached by a swipe, an arrow click or movetoNextRadio, restarts playback for that page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only a page at rest (no offset) is played, not every step of a scroll.
                if (positionOffset != 0) {
                    return;
                }
                // A single station has no neighbours, so both arrows are disabled; for example,
                // with one entry and position 0, this branch runs instead of the position == 0
                // branch.
                if (arr.length() == 1) {
                    Log.e("1", position + "," + arr.length());
                    // Every branch sets the same two drawables; only the setEnabled calls differ
                    // between the first, last, middle and single-station cases.
                    ivNxt.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radionextarrowenable));
                    ivPrev.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radioprevarrowenabled));
                    ivNxt.setEnabled(false);
                    ivPrev.setEnabled(false);
                    tvMain.setText(arr.optJSONObject(position).optString("radio_name"));
                    // The current stream is stopped and pending handler work cleared before the
                    // new station starts, so two streams never overlap.
                    mp.stop();
                    handler.removeCallbacksAndMessages(null);
                    try {
                        // When "encryptedStatus" is "true" (any case), "radio_url" holds Base64
                        // AES text that must be decrypted; otherwise the URL is played as given.
                        if (arr.optJSONObject(position).optString("encryptedStatus").equalsIgnoreCase("true")) {
                            playsong(decryptNew(arr.optJSONObject(position).optString("radio_url")), arr.optJSONObject(position).optString("channelName"));
                        } else {
                            playsong(arr.optJSONObject(position).optString("radio_url"), arr.optJSONObject(position).optString("channelName"));
                        }
                    } catch (Exception w) {
                        Log.e("Ee", w.toString());
                    }
                }
                else if (position == 0) {
                    ivNxt.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radionextarrowenable));
                    ivPrev.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radioprevarrowenabled));
                    ivNxt.setEnabled(true);
                    ivPrev.setEnabled(false);
                    tvMain.setText(arr.optJSONObject(position).optString("radio_name"));
                    mp.stop();
                    handler.removeCallbacksAndMessages(null);
                    try {
                        if (arr.optJSONObject(position).optString("encryptedStatus").equalsIgnoreCase("true")) {
                            playsong(decryptNew(arr.optJSONObject(position).optString("radio_url")), arr.optJSONObject(position).optString("channelName"));
                        } else {
                            playsong(arr.optJSONObject(position).optString("radio_url"), arr.optJSONObject(position).optString("channelName"));
                        }
                    } catch (Exception w) {
                        Log.e("Ee", w.toString());
                    }
                } else {
                    // Last station, for example position 4 when there are 5: next is disabled and
                    // previous enabled.
                    if (position == (arr.length() - 1)) {
                        Log.e("3", position + "," + arr.length());
                        ivNxt.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radionextarrowenable));
                        ivPrev.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radioprevarrowenabled));
                        ivNxt.setEnabled(false);
                        ivPrev.setEnabled(true);
                        tvMain.setText(arr.optJSONObject(position).optString("radio_name"));
                        mp.stop();
                        handler.removeCallbacksAndMessages(null);
                        try {
                            if (arr.optJSONObject(position).optString("encryptedStatus").equalsIgnoreCase("true")) {
                                playsong(decryptNew(arr.optJSONObject(position).optString("radio_url")), arr.optJSONObject(position).optString("channelName"));
                            } else {
                                playsong(arr.optJSONObject(position).optString("radio_url"), arr.optJSONObject(position).optString("channelName"));
                            }
                        } catch (Exception w) {
                            Log.e("Ee", w.toString());
                        }
                    } else {
                        // A settled page index always lies below arr.length, so this check passes
                        // for every middle page, for example positions 1 to 3 out of 5, and both
                        // arrows are enabled.
                        if (position != (arr.length())) {
                            Log.e("4", position + "," + arr.length());
                            ivNxt.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radionextarrowenable));
                            ivPrev.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.radioprevarrowenabled));
                            ivNxt.setEnabled(true);
                            ivPrev.setEnabled(true);
                            tvMain.setText(arr.optJSONObject(position).optString("radio_name"));
                            mp.stop();
                            handler.removeCallbacksAndMessages(null);
                            try {
                                if (arr.optJSONObject(position).optString("encryptedStatus").equalsIgnoreCase("true")) {
                                    playsong(decryptNew(arr.optJSONObject(position).optString("radio_url")), arr.optJSONObject(position).optString("channelName"));
                                } else {
                                    playsong(arr.optJSONObject(position).optString("radio_url"), arr.optJSONObject(position).optString("channelName"));
                                }
                            } catch (Exception w) {
                                Log.e("Ee", w.toString());
                            }
                        }
                    }
                }
            }

            // Left empty because playback starts from onPageScrolled once the offset reaches zero.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    private void getRadios() {
        VolleyUtils.POST_METHOD(getActivity(), "https://tvapp.example/tv_api/secure/getRadioV1", getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);

            }

            @Override
            public void onResponse(Object response) {
                Log.e("Raio", response.toString());
                try {
                    // Hidden first so the loader closes on both true and false results.
                    DialogBox.hide();
                    JSONObject obj = new JSONObject(response.toString());
                    if (obj.optString("result").equalsIgnoreCase("true")) {
                        // Stored in the field because the page listener reads arr for names, URLs
                        // and arrow states.
                        arr = obj.optJSONArray("iptv");
                        Radio_Adapter adap = new Radio_Adapter(getActivity(), arr, FragmentRadio.this, viewPager);
                        viewPager.setAdapter(adap);
                        viewPager.beginFakeDrag();
                    } else {
                        DialogBox.hide();
                        DialogBox.showDialog(getActivity(), obj.optString("message"));
                    }
                } catch (Exception e) {
                    DialogBox.showUnreadable(getContext());
                }
            }
        });

    }

    /**
     * Sends the radioId loaded in onCreateView under the form key "radioId".
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("radioId", radioId);
        return params;
    }


    private void initView(View view) {
        viewPager = view.findViewById(R.id.ivViewPager);
        imageView = view.findViewById(R.id.iv);
        ivSound = view.findViewById(R.id.ivSound);
        // tvMain and tvRadioName are looked up with the same id, so they are the same TextView;
        // playsong's channelName overwrites the radio_name the page listener just set.
        tvMain = view.findViewById(R.id.tvRadioName);
        ivPause = view.findViewById(R.id.ivPause);
        ivPlay = view.findViewById(R.id.ivPlay);
        ivNxt = view.findViewById(R.id.ivnxt);
        ivPrev = view.findViewById(R.id.ivPre);
        tvRadioName = view.findViewById(R.id.tvRadioName);
        // Releases the player left by an earlier instance before replacing the static reference,
        // so its native resources are freed.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        handler = new Handler();
        LinearLayout llAdmob = view.findViewById(R.id.llAdmob);
        adContainer = view.findViewById(R.id.adMobView);
        // All four buttons route into onClick, which switches on the view id.
        ivPrev.setOnClickListener(this);
        ivNxt.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPause.setOnClickListener(this);
    }

    /**
     * Animates to the given page; the page listener then starts that station once the scroll
     * settles.
     */
    public void movetoNextRadio(int position) {
        viewPager.setCurrentItem(position, true);
    }

    @Override
    public void onResume() {
        try {
            // Index 4 marks radio in the shared menu state; FragmentMovies uses 2.
            AdapterTopMenu.poss = 4;
            AdapterTopMenu.val = true;
            HomeFragment.adapterTopMenu.notifyDataSetChanged();
            AdapterLeftMenu.poss = 4;
            AdapterLeftMenu.val = true;
            HomeFragment.adapterLeftMenu.notifyDataSetChanged();
        } catch (Exception e) {

        }
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one back press replaces the content once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    HomeFragment fragment = new HomeFragment();
                    FragmentTransaction fr = getFragmentManager().beginTransaction();
                    fr.replace(R.id.framedrawer, fragment);
                    fr.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    /**
     * Stops the adapter's own static player rather than this fragment's mp; a null player or an
     * invalid state is absorbed by the empty catch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Radio_Adapter.mp.stop();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivnxt:
                // ViewPager clamps out-of-range items to its bounds, and the arrows are disabled
                // at the ends, so plus or minus one cannot leave the list.
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next, true);
                break;
            case R.id.ivPre:
                int pre = viewPager.getCurrentItem() - 1;
                viewPager.setCurrentItem(pre, true);
                break;
            case R.id.ivPlay:
                // Resumes the paused player; the play and pause icons swap visibility so only one
                // is shown at a time.
                mp.start();
                ivPlay.setVisibility(View.GONE);
                ivPause.setVisibility(View.VISIBLE);
                break;
            case R.id.ivPause:
                mp.pause();
                ivPlay.setVisibility(View.VISIBLE);
                ivPause.setVisibility(View.GONE);
                // Pausing also drops anything queued on the handler, matching what a station
                // change does.
                handler.removeCallbacksAndMessages(null);
                break;
        }
    }

    /**
     * stop and reset return the player to its idle state, which setDataSource requires whatever
     * state the previous stream left it in; prepareAsync then prepares without blocking the UI
     * thread, and the prepared listener starts playback.
     */
    private void playsong(String url, String name) {
        try {
            Log.e("radio", url);
            tvRadioName.setText(name);
            // The pause icon shows as soon as loading begins, before the stream is actually
            // playing.
            ivPlay.setVisibility(View.GONE);
            ivPause.setVisibility(View.VISIBLE);
            mp.stop();
            mp.reset();
            mp.setDataSource(url);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mp.start();
                }
            });
        } catch (Exception e) {
            Log.e("error", String.valueOf(e));
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            mp.stop();
        } catch (Exception e) {

        }
    }

    /**
     * onStop and onDestroyView stop this fragment's mp, while onPause and onDestroy stop
     * Radio_Adapter.mp.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            mp.stop();
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Radio_Adapter.mp.stop();
        } catch (Exception e) {

        }
    }

    /**
     * Base64-decodes the text, decrypts it with AES in CBC mode with PKCS5 padding using a fixed
     * key and IV, and builds a String from the bytes. If any step throws, it logs the error and
     * returns null, which the caller then passes on to playsong.
     */
    public static String decryptNew(String encrypted) {
        String decrypted = null;
        try {
            String ivString = "1234567890123456";
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec("AES_KEY_PLACEHOLDER_0123456789AB".getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Base64.DEFAULT tolerates line breaks inside the encoded text.
            byte[] decodedValue = Base64.decode(encrypted, Base64.DEFAULT);
            byte[] decryptedVal = cipher.doFinal(decodedValue);
            // Uses the platform default charset, which is UTF-8 on Android.
            decrypted = new String(decryptedVal);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Ex", e.toString());
        }
        return decrypted;

    }
}
