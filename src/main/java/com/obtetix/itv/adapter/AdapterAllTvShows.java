/*
 * Fills a RecyclerView from a JSONArray of channel objects. Each cell loads the object's
 * "channel_logo" image with Picasso and shows a square placeholder while loading or on error. A
 * tap opens TvShowSubCat with "channel_id" and "channel_name" passed as the "id" and "name"
 * extras. The static val and poss fields are shared by every instance and change as cells are
 * bound.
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
import com.obtetix.itv.activity.TvShowSubCat;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterAllTvShows extends RecyclerView.Adapter<AdapterAllTvShows.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    /**
     * Starts at -1. The first bind of any position sets val to true and poss to 0, and later binds
     * of position 0 set val to true again; binding position 3 and then 0 leaves poss at 0 and val
     * true. This class only ever sets val to true and poss to 0.
     */
    public static int poss = -1;

    public AdapterAllTvShows(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @NonNull
    @Override
    public AdapterAllTvShows.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaphometvshows, parent, false);
        return new AdapterAllTvShows.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAllTvShows.MyViewHolder holder, final int position) {
        // Null when the element is not a JSON object; the logo step then throws inside the try,
        // and the exception is only logged.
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
            Log.e("ir", obj.optString("channel_logo"));
            Picasso.with(context)
                    .load(obj.optString("channel_logo"))
                    .placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);

        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // The listener is replaced on every bind, so a recycled cell opens the item it currently
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // optString gives an empty string for a missing key, so an incomplete object
                 // still starts the activity.
                 context.startActivity(new Intent(context, TvShowSubCat.class)
                         .putExtra("id", obj.optString("channel_id")).
                         putExtra("name",obj.optString("channel_name")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrays.length();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CardView root_layout;
        ImageView iv;

        public MyViewHolder(View itemView) {
            super(itemView);
            root_layout = itemView.findViewById(R.id.root_layout);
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
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView never hands a holder from one position
     * to another.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
