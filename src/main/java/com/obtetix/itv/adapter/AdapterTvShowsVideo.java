/*
 * Lists TV show episodes from a JSONArray, showing each episode's image and name on a card. A tap
 * passes that episode's show_id and episode_id to TvShowsVideos.playvideo.
 */
package com.obtetix.itv.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.TvShowsVideos;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterTvShowsVideo extends RecyclerView.Adapter<AdapterTvShowsVideo.MyViewHolder> {

    private JSONArray arrays;
    private TvShowsVideos context;
    private int selectedPosition = 0;
    public static int poss = -1;
    public static boolean val = false;

    public AdapterTvShowsVideo(TvShowsVideos context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptvshowsvideos, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // optString on this object gives an empty string for a missing key, so a partial episode
        // entry still binds.
        final JSONObject obj = arrays.optJSONObject(position);
        try {
            // resize makes Picasso decode the image at exactly 260 by 260 pixels before it goes
            // into the view, whatever the view's size. An empty path throws, which is caught and
            // logged.
            Picasso.with(context).load(obj.optString("episode_image")).placeholder(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder).error(R.drawable.moviesplaceholder).resize(260,260).into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // A missing episode_name leaves the title empty.
        holder.tvName.setText(obj.optString("episode_name"));
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both ids come from the captured obj of this row, so a tap always plays the
                // episode bound at that position.
                context.playvideo(obj.optString("show_id"), obj.optString("episode_id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.e("arr.", "" + arrays.length());
        return arrays.length();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Position as view type keeps a separate holder per position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView ll;
        ImageView iv;
        TextView tvName;

        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.root_layout);
            iv = view.findViewById(R.id.iv);
            tvName = view.findViewById(R.id.tvName);
        }

    }
}
