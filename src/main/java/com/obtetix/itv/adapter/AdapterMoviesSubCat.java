/*
 * Fills the horizontal strip inside each AdapterMoviesAll category row with one poster card per
 * object in that category's movieList. A tap starts MoviesVideos with the movie's channelId as
 * "id". Posters are fetched with Picasso and only shrunk, never enlarged, to fit 268 by 400
 * pixels.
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
import com.obtetix.itv.activity.MoviesVideos;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterMoviesSubCat extends RecyclerView.Adapter<AdapterMoviesSubCat.MyViewHolder> {

    private Context context;
    private JSONArray arrays;

    private int selectedPosition = 0;
    /**
     * Static and shared by every instance, including the one made for each category row; the first
     * bind after it is -1 sets it to 0.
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

    public AdapterMoviesSubCat(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public AdapterMoviesSubCat.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapmoviesubcat, parent, false);
        return new AdapterMoviesSubCat.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterMoviesSubCat.MyViewHolder holder, final int position) {

        final JSONObject obj = arrays.optJSONObject(position);

        Log.e("Mvies", obj.optString("channelLogoPath"));

        if (poss == -1) {
            val = true;
            poss = 0;
        } else if (position == poss) {
            val = true;
        }

        try {
            // With onlyScaleDown, a 536 by 800 poster is decoded at 268 by 400, while a 200 by 300
            // one keeps its size. The placeholder covers loading and failure, and setup exceptions
            // are only logged.
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath"))
                    .resize(268, 400)
                    .onlyScaleDown()
                    .placeholder(R.drawable.moviesplaceholder)
                    .error(R.drawable.moviesplaceholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }

        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The object is captured at bind time, so each card opens its own movie.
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
        // One view type per position, so a holder is reused only for the same position in this
        // strip.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so follow the slot, not the movie.
        return position;
    }
}
