/*
 * Builds the drawer menu rows from a JSON array, one row per object, each showing the object's
 * name and icon. The selected row is tinted with the primary color and every other row light grey.
 * The selection lives in the static field poss, so every instance shares it and it outlives a
 * rebuilt adapter. A click first reads the sticky USB state: if a connection is reported, the
 * click only shows a dialog. Otherwise the row's leftmenuId chooses a fragment to open through the
 * given HomeFragment (ids 1 to 5) or starts WebViews (ids 6 and 7), after closing the drawer
 * through the static MainActivity.drawer.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.WebViews;
import com.obtetix.itv.fragment.FragmentMovies;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.fragment.FragmentTvChannels;
import com.obtetix.itv.fragment.FragmentTvShows;
import com.obtetix.itv.fragment.HomeFragment;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdapterLeftMenu extends RecyclerView.Adapter<AdapterLeftMenu.MyViewHolder> {

    private Context context;
    private JSONArray arrays;
    String left_menuId;

    private int selectedPosition = 0;
    /**
     * Position of the highlighted row, or -1 before any bind; static, so every AdapterLeftMenu
     * instance reads and writes the same value.
     */
    public static int poss = -1;
    /**
     * Receives the openFragment calls for ids 1 to 5, so it must be non-null before such a row is
     * clicked.
     */
    HomeFragment fragment;
    public static boolean val;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        LinearLayout ll;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ll = view.findViewById(R.id.ll);
            iv = view.findViewById(R.id.ivMenu);
        }
    }

    public AdapterLeftMenu(Context context, JSONArray arrays, HomeFragment fragment) {
        this.context = context;
        this.arrays = arrays;
        this.fragment = fragment;
    }

    @Override
    public AdapterLeftMenu.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapleftdrawer, parent, false);
        return new AdapterLeftMenu.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AdapterLeftMenu.MyViewHolder holder, final int position) {

        final JSONObject obj = arrays.optJSONObject(position);

        Log.e("Psos", "" + obj);
        // While poss is still -1, the row being bound is highlighted whatever its position, and
        // poss becomes 0, so later binds highlight position 0 until a click changes it.
        if (poss == -1) {
            val = true;
            poss = 0;
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        } else if (position == poss) {
            val = true;
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);

        } else {
            // Both the text color and the icon filter are set on every bind, so a rebind after
            // notifyDataSetChanged moves the highlight and clears the old one.
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.lightgrey));
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.lightgrey), android.graphics.PorterDuff.Mode.SRC_IN);
        }

        // optString returns an empty string for a missing key, so a row whose leftmenuStatusId is
        // missing or is anything but "1" is hidden; no branch sets it visible again.
        if (!obj.optString("leftmenuStatusId").equalsIgnoreCase("1")) {
            holder.ll.setVisibility(View.GONE);
        }

        // Picasso shows the placeholder while loading and again if the load fails; an exception
        // thrown while setting up the request is only logged.
        try {
            Picasso.with(context)
                    .load(obj.optString("leftmenuIcon")).placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }

        holder.tvName.setText(obj.optString("leftmenuName"));
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The USB check runs before the id dispatch, so while a connection is reported no
                // menu item navigates or changes the selection.
                if (isConnected(context)) {
                    DialogBox.showDialog(context, "Debug of the Application is disable");
                } else {
                    // optString turns a numeric 1 into "1", so ids stored as numbers or strings
                    // both match; an id outside 1 to 7 makes the click do nothing.
                    if (obj.optString("leftmenuId").equalsIgnoreCase("1")) {

                        closeDrawer();
                        // poss is updated before notifyDataSetChanged so that the rebind tints the
                        // clicked row and greys the previous one.
                        poss = position;
                        notifyDataSetChanged();
                        fragment.openFragment(new HomeFragment());

                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("2")) {

                        closeDrawer();
                        poss = position;
                        notifyDataSetChanged();
                        fragment.openFragment(new FragmentTvChannels());

                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("3")) {
                        closeDrawer();
                        poss = position;
                        notifyDataSetChanged();
                        fragment.openFragment(new FragmentMovies());
                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("4")) {

                        closeDrawer();
                        poss = position;
                        notifyDataSetChanged();
                        fragment.openFragment(new FragmentTvShows());
                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("5")) {

                        closeDrawer();
                        poss = position;
                        notifyDataSetChanged();
                        fragment.openFragment(new FragmentRadio());
                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("6")) {
                        closeDrawer();
                        poss = position;
                        // Passes the row's webURL and leftmenuName to WebViews; poss changes but
                        // no notify runs, so the tint moves only on the next rebind.
                        context.startActivity(new Intent(context, WebViews.class).putExtra("url", obj.optString("webURL")).putExtra("leftmenuName", obj.optString("leftmenuName")));
                    } else if (obj.optString("leftmenuId").equalsIgnoreCase("7")) {
                        closeDrawer();
                        poss = position;
                        context.startActivity(new Intent(context, WebViews.class).putExtra("url", obj.optString("webURL")).putExtra("leftmenuName", obj.optString("leftmenuName")));
                    }
                }
            }
        });
    }

    /**
     * Reads the static drawer held by MainActivity, which must already be set; only the start-edge
     * drawer is closed, and only when it is open.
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

    /**
     * Passing a null receiver only reads the last sticky USB_STATE broadcast and registers
     * nothing. The result is false when there is no such broadcast or no "connected" extra.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return intent != null && intent.getBooleanExtra("connected", false);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type, so RecyclerView reuses
        // a holder only for the same position and state such as GONE stays with that row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // The id is the slot, not the item, so if the array is reordered the same id names a
        // different menu entry.
        return position;
    }
}
