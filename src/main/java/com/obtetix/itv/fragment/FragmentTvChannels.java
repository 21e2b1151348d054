/*
 * Shows the live TV channel list as a grid. When the view is created it checks connectivity, shows
 * a loader and posts an empty parameter map to the live TV endpoint. On a "true" result the "iptv"
 * array goes into a new adapter on a grid of 4 columns for large or extra-large screens, or 3
 * columns otherwise. Each resume marks entry 1 in the top and left menu adapters that HomeFragment
 * holds statically, tries to stop the radio player, and routes Back to a fresh HomeFragment.
 */
package com.obtetix.itv.fragment;

import android.content.Context;
import android.content.res.Configuration;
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
import com.obtetix.itv.adapter.AdapterLeftMenu;
import com.obtetix.itv.adapter.AdapterMainTvchannels;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTvChannels extends Fragment {

    /**
     * Bound in initView and filled later from the network callback, so it must be set before any
     * response arrives.
     */
    RecyclerView rv;
    /**
     * Replaced by a new adapter on every successful response; it is null until the first one.
     */
    AdapterMainTvchannels adap;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragmenttvchannles, container, false);
        // Runs before the request is sent, so rv is already bound when the callback uses it.
        initView(v);
        // With no network only a dialog appears and no request is made, so the grid stays empty
        // until the view is created again.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), "No Internet");
        } else {
            // The loader opened here is closed by DialogBox.hide in the error callback and after a
            // response is parsed.
            DialogBox.showLoader((AppCompatActivity) getActivity(), false);
            getLiveTv();
        }
        return v;
    }

    private void getLiveTv() {
        // Sends a POST with the map from getParams; the outcome arrives later through one of the
        // two listener methods.
        VolleyUtils.POST_METHOD(getActivity(), "https://tvapp.example/api/secure/liveTv", getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getContext(), message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    // The response is parsed from its string form; a parse failure lands in the
                    // catch block, which shows the unreadable-data dialog instead of hiding the
                    // loader.
                    JSONObject res = new JSONObject(response.toString());
                    // optString gives an empty string when "result" is missing, so a missing key
                    // counts as failure; the case-insensitive match also accepts "TRUE". On
                    // failure the grid is left untouched and only the loader is hidden.
                    if (res.optString("result").equalsIgnoreCase("true")) {
                        JSONArray arr = res.optJSONArray("iptv");
                        adap = new AdapterMainTvchannels(getActivity(), arr);
                        // Picks the column count from the screen size class, e.g. a large-screen
                        // tablet gets 4 channels per row and a normal-size phone gets 3.
                        if (isTablet(getActivity())) {
                            rv.setLayoutManager(new GridLayoutManager(getActivity(), 4));
                            rv.setAdapter(adap);
                        } else {
                            rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                            rv.setAdapter(adap);
                        }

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
     * Returns a new empty map on each call, so the request carries no form fields.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        return params;
    }

    private void initView(View v) {
        rv = v.findViewById(R.id.rv);
    }

    @Override
    public void onResume() {
        try {
            // Writes shared static state that the menu adapters read. Entry 1 is the position this
            // screen marks; Tv shows uses 3 and Home uses 0.
            AdapterTopMenu.poss = 1;
            AdapterTopMenu.val = true;
            // If HomeFragment has not built its adapters yet this throws. The empty catch swallows
            // it, and every later step in the block is skipped, including the left menu update and
            // the radio stop.
            HomeFragment.adapterTopMenu.notifyDataSetChanged();

            AdapterLeftMenu.poss = 1;
            AdapterLeftMenu.val = true;
            HomeFragment.adapterLeftMenu.notifyDataSetChanged();
            FragmentRadio.mp.stop();
        } catch (Exception e) {
        }
        super.onResume();
        // The view must be focusable in touch mode and hold focus, or its OnKeyListener never
        // receives the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back's key-down replaces this screen with a new HomeFragment instead of popping
                // the back stack. Returning true consumes it.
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

    /**
     * Returns true only for the large and extra-large size classes; small and normal screens
     * return false.
     */
    public boolean isTablet(Context context) {
        // Masking keeps only the size class of screenLayout.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
