/*
 * Binds SelectionBean items into rows built from a layout id given by the caller, filling the name
 * and code text views. Tapping a name passes that item's id and name to
 * SelectionActivity.getAllResult. A null list counts as empty.
 */
package com.obtetix.itv.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.activity.SelectionActivity;
import com.obtetix.itv.bean.SelectionBean;

import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.RestaurantViewHolder> {

    private List<SelectionBean> stateList;
    /**
     * Layout resource for each row; it has to contain the rt_state_tv_name and rt_state_tv_code
     * views.
     */
    private int rowLayout;
    private StateAdapterInterface mListener;
    private SelectionActivity mActivity;

    public SelectionAdapter(List<SelectionBean> stateList, int rowLayout, SelectionActivity mActivity) {
        this.stateList = stateList;
        this.rowLayout = rowLayout;
        this.mActivity = mActivity;
    }

    @Override
    public RestaurantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
        return new RestaurantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RestaurantViewHolder holder, final int position) {
        // An empty id hides the code view. Any other id is still written to that view, and since
        // GONE is set last, the code view ends up hidden in this branch too.
        if (stateList.get(position).getId().equalsIgnoreCase("")) {
            holder.tv_code.setVisibility(View.GONE);
        } else {
            holder.tv_code.setVisibility(View.VISIBLE);
            holder.tv_code.setVisibility(View.GONE);
            holder.tv_code.setText(stateList.get(position).getId());
        }


        holder.tv_name.setText(stateList.get(position).getName());
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time, so the click looks up the item that was
                // at that index in stateList.
                mActivity.getAllResult(stateList.get(position).getId(), stateList.get(position).getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of throwing.
        return stateList == null ? 0 : stateList.size();
    }

    public static class RestaurantViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_code;

        public RestaurantViewHolder(View v) {
            super(v);
            tv_name = v.findViewById(R.id.rt_state_tv_name);
            tv_code = v.findViewById(R.id.rt_state_tv_code);
        }
    }

    public interface StateAdapterInterface {
        /**
         * Callback taking three strings; the adapter itself sends clicks through
         * mActivity.getAllResult.
         */
        void onAdapterClick(String s, String class_name, String section_name);
    }
}
