/*
 * Lists the videos inside the MoviesVideos activity as poster cards. A tap hands the item's
 * channelId to that activity's playvideo, so the host screen handles playback and no new screen
 * starts from here. A null array gives an empty list.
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
import com.obtetix.itv.activity.MoviesVideos;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterMoviesVideo extends RecyclerView.Adapter<AdapterMoviesVideo.MyViewHolder> {

    /**
     * Typed as the activity itself because clicks call its playvideo method; Picasso also uses it
     * as its context.
     */
    private MoviesVideos context;
    private JSONArray arrays;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView ll;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.root_layout);
            iv = view.findViewById(R.id.iv);

        }
    }

    public AdapterMoviesVideo(MoviesVideos context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public AdapterMoviesVideo.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.movievidoes, parent, false);
        return new AdapterMoviesVideo.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterMoviesVideo.MyViewHolder holder, final int position) {

        final JSONObject obj = arrays.optJSONObject(position);

        Log.e("Mo", "" + obj);

        try {
            // Posters are decoded at exactly 300 by 400 pixels; the movie placeholder shows while
            // loading and on error, and setup exceptions are only logged.
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath")).placeholder(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder)
                    .resize(300, 400)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The object is captured at bind time, so each card plays its own video.
                context.playvideo(obj.optString("channelId"));

            }
        });
    }

    @Override
    public int getItemCount() {
        // An adapter built with a null array reports zero rows instead of throwing.
        if (arrays != null) {
            return arrays.length();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so follow the slot, not the video.
        return position;
    }
}
