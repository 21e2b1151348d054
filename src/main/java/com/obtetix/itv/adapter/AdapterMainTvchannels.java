/*
 * Shows TV channel logos from a JSON array as clickable cards; a tap starts TVChannelsVideos with
 * the item's channelId as the "id" extra. The static poss and val follow the same first-bind
 * pattern as the other adapters in this package but do not change what is drawn.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.TVChannelsVideos;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterMainTvchannels extends RecyclerView.Adapter<AdapterMainTvchannels.MyViewHolder> {

    private Context context;
    private JSONArray arrays;

    private int selectedPosition = 0;
    /**
     * Static and shared by every instance; the first bind after it is -1 sets it to 0.
     */
    public static int poss = -1;
    public static boolean val;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CardView ll;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.root_layout);
            iv = view.findViewById(R.id.iv);

        }
    }

    public AdapterMainTvchannels(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public AdapterMainTvchannels.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptvmainchannels, parent, false);
        return new AdapterMainTvchannels.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterMainTvchannels.MyViewHolder holder, final int position) {

        final JSONObject obj = arrays.optJSONObject(position);

        if (poss == -1) {
            val = true;
            poss = 0;
        } else if (position == poss) {
            val = true;
        }


        // squareplaceholder covers both the loading time and a failed load; an exception thrown
        // while setting up the request is logged and the card keeps its current image.
        try {
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath")).placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The object is captured at bind time, so each card opens its own channel; a
                // missing channelId still starts the activity, with an empty id.
                context.startActivity(new Intent(context, TVChannelsVideos.class).putExtra("id", obj.optString("channelId")));

            }
        });
    }

    /**
     * Closes the start-edge drawer held statically by MainActivity, only when it is open; that
     * field must be set before calling.
     */
    public void closeDrawer() {
        if (MainActivity.drawer.isDrawerOpen(Gravity.START)) {
            MainActivity.drawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    public int getItemCount() {
        return arrays.length();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is reused only for the same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so follow the slot, not the channel.
        return position;
    }
}
