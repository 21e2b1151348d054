/*
 * Fills a RecyclerView from a JSONArray of movie channel objects. Each card loads
 * "channelLogoPath" with Picasso and shows the movie placeholder while loading or on error. A tap
 * on the card opens MoviesVideos with "channelId" as the "id" extra. The static val and poss
 * fields are shared by every instance, and binding updates them.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.MoviesVideos;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterHomeMovies extends RecyclerView.Adapter<AdapterHomeMovies.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    /**
     * Starts at -1. The first bind sets val to true and poss to 0, and later binds of position 0
     * set val to true again; binding positions 2, 0 and then 1 leaves poss at 0 and val true.
     */
    public static int poss = -1;

    public AdapterHomeMovies(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @NonNull
    @Override
    public AdapterHomeMovies.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaphomemovies, parent, false);
        return new AdapterHomeMovies.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeMovies.MyViewHolder holder, final int position) {
        // Null for a non-object element; Picasso's load step then throws inside the try and is
        // logged.
        final JSONObject obj = arrays.optJSONObject(position);
        if (poss == -1) {
            val = true;
            poss = 0;
        } else {
            if (position == poss) {
                val = true;
            }
        }
        try {
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath"))
                    .placeholder(R.drawable.moviesplaceholder)
                    .error(R.drawable.moviesplaceholder)
                    .resize(268,400)
                    .onlyScaleDown()
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // The listener goes on the card found as root_layout, not on itemView, so only taps on the
        // card open the movie.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "channelId" becomes an empty string through optString, and the
                // activity still starts.
                context.startActivity(new Intent(context, MoviesVideos.class).putExtra("id",obj.optString("channelId")));

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrays.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CardView ll;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll = itemView.findViewById(R.id.root_layout);
            iv = itemView.findViewById(R.id.iv);
        }
    }

    public void closeDrawer() {
        if (MainActivity.drawer.isDrawerOpen(Gravity.START)) {
            MainActivity.drawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are stable only while the array does not change.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
