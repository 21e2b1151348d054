/*
 * Fills the home radio row from a JSONArray of channel objects. Each card loads "channelLogoPath"
 * with Picasso and shows a square placeholder while loading or on error. A tap stores the
 * channel's "channelId" as the "radioId" shared preference and then asks the given HomeFragment to
 * open a new FragmentRadio. The static val and poss fields are declared, but binding here leaves
 * them alone.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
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
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.fragment.HomeFragment;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterHomeRadio extends RecyclerView.Adapter<AdapterHomeRadio.MyViewHolder> {
    private Context context;
    private JSONArray arrays;
    public static boolean val;
    private int selectedPosition = 0;
    public static int poss = -1;
    HomeFragment fragment;

    public AdapterHomeRadio(Context context, JSONArray arrays, HomeFragment fragment) {
        this.context = context;
        this.arrays = arrays;
        // The HomeFragment is kept only to call openFragment when a cell is tapped.
        this.fragment=fragment;
    }

    @NonNull
    @Override
    public AdapterHomeRadio.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homtvshows, parent, false);
        return new AdapterHomeRadio.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterHomeRadio.MyViewHolder holder, final int position) {
        // optJSONObject yields null for a non-object element; the load then throws inside the try
        // and is only logged.
        final JSONObject obj = arrays.optJSONObject(position);
        try {
            Picasso.with(context)
                    .load(obj.optString("channelLogoPath"))
                    .placeholder(R.drawable.squareplaceholder)
                    .error(R.drawable.squareplaceholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        // The listener is set again on each bind, so a recycled card always uses the object bound
        // most recently.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen id goes into the "radioId" preference, not into the new fragment's
                // arguments, and it is written before openFragment runs.
                SharedPreferenceVariable.savePreferences(context,
                        "radioId",obj.optString("channelId"));

                // A new FragmentRadio is created on every tap; none is reused.
                fragment.openFragment(new FragmentRadio());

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

    /**
     * Acts on the static MainActivity.drawer and closes it only when it is open at the start edge.
     */
    public void closeDrawer() {
        if (MainActivity.drawer.isDrawerOpen(Gravity.START)) {
            MainActivity.drawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so item ids move with the array order.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets a view type of its own, so holders are not shared across positions.
        return position;
    }
}
