/*
 * Renders one row per movie category, with the category name and a horizontal RecyclerView of that
 * category's "movieList" driven by AdapterMoviesSubCat. Tapping the category image starts
 * MoviesSUbAll with the categoryId and categoryName as "id" and "name". The static poss and val
 * follow the same first-bind pattern as the other adapters in this package.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.MoviesSUbAll;
import com.obtetix.itv.navigationaldrawer.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterMoviesAll extends RecyclerView.Adapter<AdapterMoviesAll.MyViewHolder> {

    private Context context;
    private JSONArray arrays;

    private int selectedPosition = 0;
    /**
     * Static and shared by every instance; the first bind after it is -1 sets it to 0.
     */
    public static int poss = -1;
    public static boolean val;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMoviesCat;

        RecyclerView rvMoviesSub;

        ImageView ivMoviesCat;

        public MyViewHolder(View view) {
            super(view);

            tvMoviesCat = view.findViewById(R.id.tvMoviesCat);
            ivMoviesCat = view.findViewById(R.id.ivMoviesCat);
            rvMoviesSub = view.findViewById(R.id.rvMoviesSub);

        }
    }

    public AdapterMoviesAll(Context context, JSONArray arrays) {
        this.context = context;
        this.arrays = arrays;
    }

    @Override
    public AdapterMoviesAll.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adaptvmovieslist, parent, false);
        return new AdapterMoviesAll.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final JSONObject obj = arrays.optJSONObject(position);

        Log.e("arr", obj.optString("categoryName"));

        if (poss == -1) {
            val = true;
            poss = 0;
        } else if (position == poss) {
            val = true;
        }
        holder.tvMoviesCat.setText(obj.optString("categoryName"));

        // A new child adapter and layout manager are made on every bind, so the inner strip always
        // shows this row's movieList rather than a list left over from earlier.
        AdapterMoviesSubCat adapterSubCat = new AdapterMoviesSubCat(context, obj.optJSONArray("movieList"));
        // Horizontal and not reversed, so the movies in each category run left to right.
        holder.rvMoviesSub.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        holder.rvMoviesSub.setAdapter(adapterSubCat);
        adapterSubCat.notifyDataSetChanged();

        holder.ivMoviesCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both extras come from the object captured when the row was bound, so the screen
                // opened always matches the category shown in that row.
                context.startActivity(new Intent(context
                        , MoviesSUbAll.class).putExtra("id", obj.optString("categoryId"))
                        .putExtra("name", obj.optString("categoryName")));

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
        // Each position gets its own view type, so a category row's holder, with its nested list,
        // is reused only for that same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and so follow the slot, not the category.
        return position;
    }
}
