/*
 * Shows a channel logo card for each JSONObject in a JSONArray and, on a tap, passes that object's
 * channelId to TVChannelsVideos.playvideo.
 */
package com.obtetix.itv.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.TVChannelsVideos;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterTvChannelVideo extends RecyclerView.Adapter<AdapterTvChannelVideo.MyViewHolder> {

    private JSONArray arrays;
    private TVChannelsVideos context;
    private int selectedPosition = 0;
    public static int poss = -1;
    public static boolean val = false;

    public AdapterTvChannelVideo(TVChannelsVideos context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaphometvshows, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // optJSONObject gives the entry at this position, and optString gives an empty string for
        // a missing key, so a channel without a logo or id yields "" instead of an exception.
        final JSONObject obj = arrays.optJSONObject(position);
        try {
            // The placeholder covers both loading and failure. Picasso rejects an empty path by
            // throwing, which is caught and logged, leaving the card without a logo.
            Picasso.with(context).load(obj.optString("channelLogoPath")).placeholder(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder).into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this row's obj, so each card sends its own channelId.
                context.playvideo(obj.optString("channelId"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Logs the length each time RecyclerView asks for the count.
        Log.e("arr.", "" + arrays.length());
        return arrays.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so cards are not recycled between positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView ll;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.root_layout);
            iv = view.findViewById(R.id.iv);
        }

    }
}
