/*
 * Shows movie posters from a JSON array as cards, and a tap starts MoviesVideos with the item's
 * channelId as "id". It reads the same keys as AdapterMoviesSubCat but scales every poster to one
 * fixed size, small ones included.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.MoviesVideos;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterMoviesSubAll extends RecyclerView.Adapter<AdapterMoviesSubAll.MyViewHolder> {

    private Context context;
    private JSONArray arrays;

    private int selectedPosition = 0;
    /**
     * Static and shared by every instance; the first bind after it is -1 sets it to 0.
     */
    public static int poss = -1;
    public static boolean val;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CardView ll;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            ll = view.findViewById(R.id.ll);
            iv = view.findViewById(R.id.iv);

        }
    }

    public AdapterMoviesSubAll(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public AdapterMoviesSubAll.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapmoviessubcat, parent, false);
        return new AdapterMoviesSubAll.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterMoviesSubAll.MyViewHolder holder, final int position) {

        final JSONObject obj = arrays.optJSONObject(position);


        if (poss == -1) {
            val = true;
            poss = 0;
        } else if (position == poss) {
            val = true;
        }

        // resize(268, 400) decodes every poster at exactly 268 by 400 pixels, enlarging small
        // images as well as shrinking large ones. The movie placeholder covers loading and
        // failure, and setup exceptions are only logged.
        try {
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath")).resize(268, 400)
                    .placeholder(R.drawable.moviesplaceholder)
                    .error(R.drawable.moviesplaceholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the object captured at bind time, so each card opens its own movie.
                context.startActivity(new Intent(context
                        , MoviesVideos.class).putExtra("id", obj.optString("channelId")));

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
        // Ids equal positions and so follow the slot, not the movie.
        return position;
    }
}
