/*
 * Fills a RecyclerView from a JSONArray of show objects. Each cell loads "show_logo" with Picasso
 * at a fixed 260 by 260 pixels and shows a square placeholder while loading or on error. A tap
 * opens TvShowsVideos with the object's "show_id" and an empty "episode_id". Binding here does not
 * read or change the static val and poss fields.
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
import com.obtetix.itv.activity.TvShowsVideos;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterAllTvShowsSub extends RecyclerView.Adapter<AdapterAllTvShowsSub.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    public static int poss = -1;

    public AdapterAllTvShowsSub(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @NonNull
    @Override
    public AdapterAllTvShowsSub.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tvshowssubcat, parent, false);
        return new AdapterAllTvShowsSub.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterAllTvShowsSub.MyViewHolder holder, final int position) {
        // Null when the element is not a JSON object; the logo load then throws inside the try and
        // is only logged.
        final JSONObject obj = arrays.optJSONObject(position);
        try {
            // Logs each logo URL at error level under the tag "ir" before the load starts.
            Log.e("ir", obj.optString("show_logo"));
            Picasso.with(context)
                    .load(obj.optString("show_logo"))
                    .resize(260, 260)
                    .placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);

        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From this list, "episode_id" is always an empty string, and a missing "show_id"
                // becomes an empty string through optString.
                context.startActivity(new Intent(context, TvShowsVideos.class).
                        putExtra("show_id", obj.optString("show_id"))
                        .putExtra("episode_id", ""));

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

    /**
     * Closes the static MainActivity.drawer from the start edge, but only if it is open.
     */
    public void closeDrawer() {
        if (MainActivity.drawer.isDrawerOpen(Gravity.START)) {
            MainActivity.drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * The position is the item id, so ids follow list positions rather than the shows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position keeps each holder tied to one position during recycling.
        return position;
    }
}
