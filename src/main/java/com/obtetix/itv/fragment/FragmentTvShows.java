/*
 * Shows the full list of TV channels or shows in a 3-column grid. When the view is created it
 * checks connectivity, shows a loader and posts an empty parameter map to the all-TV-channels
 * endpoint. On a "true" result the "channel_list" array goes into a new AdapterAllTvShows. Each
 * resume marks entry 3 in the static top and left menu adapters that HomeFragment holds, tries to
 * stop the radio player, and makes Back load a fresh HomeFragment.
 */
package com.obtetix.itv.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterAllTvShows;
import com.obtetix.itv.adapter.AdapterLeftMenu;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTvShows extends Fragment {
    /**
     * Bound in initView before the request starts, so the response callback can set its layout
     * manager and adapter.
     */
    RecyclerView rv;
    AdapterAllTvShows adap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.movieslist, container, false);
        // Must run before getData so rv is non-null when the callback fires.
        initView(v);
        // Without a network only a dialog appears and no request is sent, so the list stays empty.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), "No Internet");
        } else {
            // Hidden again by DialogBox.hide in the error callback and after a parsed response; a
            // parse exception shows the unreadable-data dialog instead.
            DialogBox.showLoader((AppCompatActivity) getActivity(), false);
            getData();
        }
        return v;
    }

    private void getData() {
        VolleyUtils.POST_METHOD(getActivity(), "https://tvapp.example/api/secure/getAllTvChannels", getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getContext(), message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject res = new JSONObject(response.toString());
                    // An absent "result" reads as an empty string and counts as failure; the match
                    // ignores case. On failure nothing is bound and only the loader closes.
                    if (res.optString("result").equalsIgnoreCase("true")) {
                        JSONArray arr = res.optJSONArray("channel_list");
                        adap = new AdapterAllTvShows(getActivity(), arr);
                        // The column count is fixed at 3 whatever the screen size.
                        rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        rv.setAdapter(adap);
                        adap.notifyDataSetChanged();
                    }
                    DialogBox.hide();
                } catch (Exception e) {
                    DialogBox.showUnreadable(getContext());
                }
            }
        });
    }

    /**
     * Always returns a fresh empty map, so the POST carries no fields.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    private void initView(View v) {
        rv = v.findViewById(R.id.rvMovies);
    }

    @Override
    public void onResume() {
        try {
            // Position 3 is the entry this screen highlights in both shared menu adapters.
            AdapterTopMenu.poss = 3;
            AdapterTopMenu.val = true;
            // Throws if HomeFragment has not yet built the static adapters. The empty catch then
            // skips the remaining steps, including the left menu update and the radio stop.
            HomeFragment.adapterTopMenu.notifyDataSetChanged();

            AdapterLeftMenu.poss = 3;
            AdapterLeftMenu.val = true;
            HomeFragment.adapterLeftMenu.notifyDataSetChanged();
            FragmentRadio.mp.stop();
        } catch (Exception e) {
        }
        super.onResume();
        // Focus has to sit on this view for the key listener below to see Back presses.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back's key-down swaps in a new HomeFragment without using the back stack and is
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Fragment fragment = new HomeFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.framedrawer, fragment);
                    fragmentTransaction.commit();
                    return true;
                } else
                    return false;
            }
        });

    }
}
