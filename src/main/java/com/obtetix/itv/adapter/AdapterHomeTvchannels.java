/*
 * Fills the home TV channel row from a JSONArray of channel objects. Each card loads
 * "channelLogoPath" with Picasso and shows a square placeholder while loading or on error. A tap
 * opens TVChannelsVideos with the object's "channelId" as the "id" extra. The static val and poss
 * fields are shared by every instance and are updated as cards are bound.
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
import com.obtetix.itv.activity.TVChannelsVideos;
import com.obtetix.itv.fragment.HomeFragment;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterHomeTvchannels extends RecyclerView.Adapter<AdapterHomeTvchannels.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    /**
     * Starts at -1. The first bind of any position sets val to true and poss to 0, and later binds
     * of position 0 set val to true again; binding position 4 and then 0 gives poss 0 and val
     * true.
     */
    public static int poss = -1;
    HomeFragment fragment;

    public AdapterHomeTvchannels(Context context, JSONArray arrays, HomeFragment fragment) {
        this.context = context;
        this.arrays = arrays;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public AdapterHomeTvchannels.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaptvchannels, parent, false);
        return new AdapterHomeTvchannels.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeTvchannels.MyViewHolder holder, final int position) {
        // optJSONObject returns null for a non-object element, so the logo load throws inside the
        // try and is only logged.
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
                    .placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // The listener is replaced on each bind, so a reused card opens the channel it currently
        // shows.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // optString turns a missing "channelId" into an empty string, so the activity
                // still opens.
                context.startActivity(new Intent(context, TVChannelsVideos.class).putExtra("id", obj.optString("channelId")));

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrays.length();
    }

    /**
     * Looks up the card and logo views once, when the layout is inflated, so binding does no view
     * searches.
     */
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
        // Item ids are positions and change meaning if the array is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Because each position is its own view type, holders are only recycled within the same
        // position.
        return position;
    }
}
