/*
 * Shows the movie list. When the view is created it checks the network, shows a loader, and posts
 * an empty parameter map to the movie-list endpoint. On success the "iptv" array feeds an
 * AdapterMoviesAll in a vertical list. Each time the fragment resumes, it sets the shared static
 * selection of the top and left menu adapters to index 2, refreshes them through HomeFragment's
 * static adapters, and stops FragmentRadio's static player. It also takes over the back key so
 * that back returns to a new HomeFragment.
 */
package com.obtetix.itv.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterLeftMenu;
import com.obtetix.itv.adapter.AdapterMoviesAll;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMovies extends Fragment {
    RecyclerView rvMovies;
    AdapterMoviesAll adap;
    JSONArray arr;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false because the fragment manager attaches the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.movieslist, container, false);
        initView(view);
        // When offline, no request is sent and the list stays empty; only the dialog appears.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), "No Internet");

        } else {
            // The loader shown here is dismissed in onError and in onResponse.
            DialogBox.showLoader((AppCompatActivity) getActivity(), false);
            getData();
        }
        return view;
    }

    private void getData() {
        VolleyUtils.POST_METHOD(getActivity(), "https://tvapp.example/tv_api/secure/movieList", getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getContext(), message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    Log.e("Movie", response.toString());
                    JSONObject obj = new JSONObject(response.toString());
                    // The list is filled only when "result" equals "true", ignoring case; any
                    // other value leaves the list empty and shows no message.
                    if (obj.optString("result").equalsIgnoreCase("true")) {
                        JSONArray arr = obj.optJSONArray("iptv");
                        adap = new AdapterMoviesAll(getActivity(), arr);
                        // The layout manager and adapter are attached only here, so the
                        // RecyclerView has neither until a successful response arrives.
                        rvMovies.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                        rvMovies.setAdapter(adap);
                        adap.notifyDataSetChanged();

                    }
                    // Runs whether or not the result was true, so the loader closes on a negative
                    // reply as well.
                    DialogBox.hide();
                } catch (Exception e) {
                    // Reached when the reply is not valid JSON or building the list throws.
                    DialogBox.showUnreadable(getContext());
                }
            }
        });

    }

    /**
     * Returns an empty map, so the movie-list request carries no form fields.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        return params;
    }

    private void initView(View view) {
        rvMovies = view.findViewById(R.id.rvMovies);
    }

    @Override
    public void onResume() {
        try {
            // Statics are set before notifying so both menu adapters rebind with index 2 and the
            // flag on; FragmentRadio uses 4 for its own entry.
            AdapterTopMenu.poss = 2;
            AdapterTopMenu.val = true;
            HomeFragment.adapterTopMenu.notifyDataSetChanged();
            AdapterLeftMenu.poss = 2;
            AdapterLeftMenu.val = true;
            HomeFragment.adapterLeftMenu.notifyDataSetChanged();
            // The empty catch also absorbs a null player or null HomeFragment adapters, so a
            // failure on any of these lines skips the remaining ones without an error.
            FragmentRadio.mp.stop();
        } catch (Exception e) {

        }
        super.onResume();
        // The root view must be focusable in touch mode and hold focus, or its key listener never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN means one back press triggers one replacement
                // instead of two (down and up).
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    HomeFragment fragment = new HomeFragment();
                    FragmentTransaction fr =  getFragmentManager().beginTransaction();
                    // The replacement is not added to the back stack, so this handler is what
                    // returns the user to the home screen.
                    fr.replace(R.id.framedrawer, fragment);
                    fr.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });

    }
}
