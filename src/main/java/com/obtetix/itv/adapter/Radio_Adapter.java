/*
 * Provides ViewPager pages for radio stations from a JSONArray, each showing the station logo from
 * "channelLogoPath" and a set of control icons. Playback goes through the static MediaPlayer mp,
 * which other classes can reach as Radio_Adapter.mp. instantiateItem releases the old player and
 * creates a new one for each page it builds. playsong resets mp, loads the address held in url,
 * prepares asynchronously and starts playback once preparation completes.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obtetix.itv.R;
import com.obtetix.itv.fragment.FragmentRadio;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class Radio_Adapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private JSONArray arr;
    public int poss = -1;
    public boolean val = false;
    /**
     * Static so the prepared callback and other classes use the same player; it holds whichever
     * player was created last.
     */
    public static MediaPlayer mp;
    private int startIndex = 0;
    private int endIndex = 5;
    private int currentIndex;
    int item;
    String url;
    FragmentRadio fragmentRadio;
    ViewPager viewPager;
    Handler handler;

    public Radio_Adapter(Context context, JSONArray arr, FragmentRadio fragmentRadio, ViewPager viewPager) {
        this.context = context;
        this.arr = arr;
        inflater = LayoutInflater.from(context);

        this.fragmentRadio = fragmentRadio;
        this.viewPager = viewPager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return arr.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.adapradio, container, false);
        // Every page instantiated puts a new player into the shared static mp, releasing the one
        // before. The page created most recently owns it.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        // Routes the player's output to the music stream, so the device's media volume controls
        // it.
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        ImageView ivLogo = view.findViewById(R.id.iv);
        ImageView ivSound = view.findViewById(R.id.ivSound);
        final TextView tvRadioName = view.findViewById(R.id.tvRadioName);
        final ImageView ivPause = view.findViewById(R.id.ivPause);
        ImageView ivNext = view.findViewById(R.id.ivNext);
        final ImageView ivPlay = view.findViewById(R.id.ivPlay);
        final ImageView ivNxt = view.findViewById(R.id.ivnxt);
        final ImageView ivPre = view.findViewById(R.id.ivPre);

        // optJSONObject returns the station entry for this page.
        final JSONObject obj = arr.optJSONObject(position);

        if (obj.optString("channelLogoPath") != null) {
            try {
                // Any exception from the logo load, such as for an empty path, is ignored, and the
                // page still shows without a logo.
                Picasso.with(context).load(obj.optString("channelLogoPath")).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(ivLogo);
            } catch (Exception e) {
            }
        }

        // Inserted at index 0, so the new page comes before the container's existing children.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are their own keys, matching the view returned by instantiateItem.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    private void playsong() {
        try {
            Log.e("radio", url);
            // reset brings the player back to the idle state, where setDataSource is allowed;
            // calling it on a player that has already played would throw IllegalStateException.
            mp.reset();
            mp.setDataSource(url);
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepareAsync returns at once and buffers in the background, and start is not allowed
            // until preparation ends, so starting is left to the listener.
            mp.prepareAsync();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    // Starts playback once the stream is prepared.
                    Radio_Adapter.mp.start();
                    Log.e("radioError", "6");
                }
            });

        } catch (Exception e) {
            // Failures from reset, a bad address or preparation are logged, and no playback
            // starts.
            Log.e("error", String.valueOf(e));
            e.printStackTrace();
        }
    }

}
