/*
 * Builds the home screen's top menu from TopMenuBean items, tints one entry as selected, and swaps
 * the content fragment when an entry is tapped. The selected row is kept in the static poss, which
 * every instance of this adapter shares. On each bind a row is tinted primary if it matches poss
 * and light grey otherwise. A tap stores the new position in poss, calls notifyDataSetChanged so
 * all rows rebind with the new tint, and hands a fresh fragment to HomeFragment.openFragment.
 * While isConnected reports a USB connection, a tap only shows a dialog.
 */
package com.obtetix.itv.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.bean.TopMenuBean;
import com.obtetix.itv.fragment.FragmentMovies;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.fragment.FragmentTvChannels;
import com.obtetix.itv.fragment.FragmentTvShows;
import com.obtetix.itv.fragment.HomeFragment;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterTopMenu extends RecyclerView.Adapter<AdapterTopMenu.MyViewHolder> {

    private ArrayList<TopMenuBean> arrays;
    private Context context;
    private int selectedPosition = 0;
    /**
     * Index of the highlighted row, shared through the static field by every adapter instance; -1
     * means no row has been bound as selected yet.
     */
    public static int poss = -1;
    /**
     * Set to true whenever a row is bound as the highlighted one.
     */
    public static boolean val = false;
    HomeFragment fragment;
    String left_menuId;

    public AdapterTopMenu(Context context, ArrayList<TopMenuBean> arrays, HomeFragment fragment) {
        this.context = context;
        this.arrays = arrays;
        this.fragment = fragment;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaphometopmenu, parent, false);

        // Each row gets an equal share of the parent's measured width, for example 1000 px over 5
        // items gives 200 px each; integer division drops any remainder. RecyclerView asks for
        // holders only when getItemCount is above zero, so the divisor is nonzero here.
        int rowWidth = parent.getMeasuredWidth() / arrays.size();
        int rowHeight = parent.getMeasuredHeight();
        itemView.setLayoutParams(new RecyclerView.LayoutParams(rowWidth, rowHeight));

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final TopMenuBean tp = arrays.get(position);
        // First bind with no selection: the row being bound is highlighted and poss becomes 0. For
        // example, binding 0 first highlights it, and binding 1 next compares against 0 and tints
        // it grey.
        if (poss == -1) {
            val = true;
            poss = 0;
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        } else {
            if (position == poss) {
                val = true;
                holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.lightgrey), PorterDuff.Mode.SRC_IN);

                holder.tvName.setTextColor(ContextCompat.getColor(context, R.color.lightgrey));
            }
        }
        holder.tvName.setText(tp.getTopmenuName());
        try {
            // Picasso shows the placeholder while loading and on failure; exceptions thrown by the
            // call itself, such as for an empty path, are logged, and the row still shows its
            // text.
            Picasso.with(context).load(tp.getTopmenuIcon()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(holder.iv);
        } catch (Exception e) {
            Log.e("Ex", e.toString());
        }
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a USB connection reported, the tap shows the dialog and does nothing else:
                // poss and the fragment stay as they are.
                if (isConnected(context)) {
                    DialogBox.showDialog(context, "Debug of the Application is disable");
                } else {
                    // Menu ids are matched as strings; an id other than "1" through "5" leaves the
                    // selection and the fragment unchanged.
                    if (tp.getTopmenuId().equalsIgnoreCase("1")) {
                        poss = position;
                        // Rebinding every row turns the previous selection grey and tints the new
                        // one.
                        notifyDataSetChanged();
                        try {
                            // Any exception from stopping FragmentRadio.mp, such as a
                            // NullPointerException when it is null, is swallowed so navigation
                            // still goes ahead.
                            FragmentRadio.mp.stop();
                        } catch (Exception e) {
                        }

                        HomeFragment home = new HomeFragment();
                        fragment.openFragment(home);
                    } else if (tp.getTopmenuId().equalsIgnoreCase("2")) {
                        poss = position;
                        notifyDataSetChanged();
                        try {
                            FragmentRadio.mp.stop();
                        } catch (Exception e) {
                        }

                        FragmentTvChannels tvChannels = new FragmentTvChannels();
                        fragment.openFragment(tvChannels);
                    } else if (tp.getTopmenuId().equalsIgnoreCase("3")) {
                        poss = position;
                        notifyDataSetChanged();
                        FragmentMovies movies = new FragmentMovies();
                        fragment.openFragment(movies);
                    } else if (tp.getTopmenuId().equalsIgnoreCase("4")) {
                        poss = position;
                        notifyDataSetChanged();
                        try {
                            FragmentRadio.mp.stop();
                        } catch (Exception e) {
                        }
                        FragmentTvShows tvShows = new FragmentTvShows();
                        fragment.openFragment(tvShows);
                    } else if (tp.getTopmenuId().equalsIgnoreCase("5")) {

                        poss = position;
                        notifyDataSetChanged();
                        try {
                            FragmentRadio.mp.stop();
                        } catch (Exception e) {
                        }
                        FragmentRadio radio = new FragmentRadio();
                        fragment.openFragment(radio);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrays.size();
    }

    public void closeDrawer() {
        // Uses the static drawer on MainActivity and closes the start-side drawer only if it is
        // open.
        DrawerLayout drawer = MainActivity.drawer;
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
    }

    /**
     * With a null receiver, registerReceiver returns the last sticky USB_STATE broadcast without
     * registering anything. The result is that broadcast's "connected" extra, false without one.
     */
    public static boolean isConnected(Context context) {
        Intent intent = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        return intent != null && intent.getBooleanExtra("connected", false);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so holders are
        // never recycled across positions and onCreateViewHolder runs once per position.
        return position;
    }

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
}
