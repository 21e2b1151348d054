/*
 * Fills the home TV show row from a JSONArray of show objects. Each card loads "show_logo" with
 * Picasso and shows a square placeholder while loading or on error. A tap first checks the USB
 * state through isConnected. While a cable is reported connected, a dialog asks the user to unplug
 * it. Otherwise TvShowsVideos opens with the "show_id" and an empty "episode_id". The static val
 * and poss fields are shared by every instance and change on bind.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterHomeTvShows extends RecyclerView.Adapter<AdapterHomeTvShows.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    /**
     * Starts at -1. The first bind sets val to true and poss to 0, and each later bind of position
     * 0 sets val to true again; this class never sets val to false or poss to any other value.
     */
    public static int poss = -1;

    public AdapterHomeTvShows(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @NonNull
    @Override
    public AdapterHomeTvShows.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homtvshows, parent, false);
        return new AdapterHomeTvShows.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeTvShows.MyViewHolder holder, final int position) {
        // Null for an element that is not a JSON object; the logo load then throws inside the try
        // and is logged.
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
                    .load(obj.optString("show_logo"))
                    .placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);

        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The USB state is read at tap time, not at bind time, so plugging in or
                // unplugging after the list is shown still counts.
                if (isConnected(context)) {
                    DialogBox.showDialog(context, "Please unpluged USB to continue");
                }else {
                    // optString turns a missing "show_id" into an empty string, and the activity
                    // starts anyway.
                    context.startActivity(new Intent(context, TvShowsVideos.class)
                            .putExtra("show_id", obj.optString("show_id"))
                            .putExtra("episode_id", ""));
                }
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

    // Reads the sticky USB state broadcast to tell whether a USB cable is connected
    public static boolean isConnected(Context context) {
        // With a null receiver, nothing stays registered and only the current sticky intent is
        // returned, so no unregister call is needed.
        Intent intent = context.registerReceiver(null,
                new IntentFilter("android.hardware.usb.action.USB_STATE"));
        // False when there is no such broadcast or no "connected" extra.
        return intent != null && intent.getBooleanExtra("connected", false);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they describe slots, not shows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position means each holder is recycled only for its own
        // position.
        return position;
    }
}
