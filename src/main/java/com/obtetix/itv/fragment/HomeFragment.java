/*
 * Builds the home screen from one POST to the active-home-list endpoint, sent only when the
 * network is up and a section adapter is missing. The response fills up to four horizontal rows
 * (TV channels, movies, show lists, radio), the drawer's left menu and the top menu in
 * MainActivity's static RecyclerViews, and a banner ViewPager that a Timer advances. The two menu
 * adapters sit in public static fields so that other fragments' onResume can change the
 * highlighted entry and redraw them; this fragment sets entry 0. Icon clicks replace the
 * framedrawer container with the matching section fragment on the back stack. onDestroyView drops
 * the section adapters and cancels the Timer, so a recreated view fetches again.
 */
package com.obtetix.itv.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obtetix.itv.JavaEncryption;
import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterHomeMovies;
import com.obtetix.itv.adapter.AdapterHomeRadio;
import com.obtetix.itv.adapter.AdapterHomeTvShows;
import com.obtetix.itv.adapter.AdapterHomeTvchannels;
import com.obtetix.itv.adapter.AdapterLeftMenu;
import com.obtetix.itv.adapter.AdapterTopMenu;
import com.obtetix.itv.adapter.HomeBanner_Adapter;
import com.obtetix.itv.bean.TopMenuBean;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.security.KeyPair;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    ViewPager viewpager;
    int currentPage = 0;
    Timer timer;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    /**
     * Used as both the initial delay and the interval of the banner Timer.
     */
    final long PERIOD_MS = 3000;
    AdapterHomeTvchannels adapChannels;
    RecyclerView rvChannels, rvMovies, rvTvShows, rvRadios;
    AdapterHomeMovies adapMovies;
    AdapterHomeTvShows adapTvShows;
    AdapterHomeRadio adapRadios;
    LinearLayout llChannel, llShow, llRadio, llMovies;
    /**
     * Holds only the active top menu entries of the latest response. It is cleared before each
     * parse and passed to the top menu adapter.
     */
    ArrayList<TopMenuBean> mTopMenuList = new ArrayList<>();
    /**
     * Both are null until the first successful response. They are read by this class and by the
     * section fragments' onResume, whose try blocks absorb the null case.
     */
    public static AdapterTopMenu adapterTopMenu;
    public static AdapterLeftMenu adapterLeftMenu;
    ImageView ivTvChannel, ivMovies, ivRadio, ivTvShows;
    TextView tvChannel, tvShow, tvMovie, tvRadio;
    private KeyPair rsaKey = null;
    private byte[] encryptedAESKey = null;

    private static final String initVector = "YOUR_INIT_VECTOR";
    /**
     * Passed as the key to JavaEncryption.encrypt in encryption().
     */
    private static final String key = "YOUR_ENCRYPTION_KEY";
    String secret;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.homefragment, container, false);
        initView(v);
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), "No Internet");
        } else {
            // A response without one section type leaves that adapter null. For example, with no
            // "radio" entry adapRadios stays null, so every new view sends the request again.
            if (adapChannels == null || adapMovies == null || adapRadios == null
                    || adapTvShows == null) {
                DialogBox.showLoader((AppCompatActivity) getActivity(), false);
                getHomeList();
            }
        }
        return v;
    }

    private void getHomeList() {
        VolleyUtils.POST_METHOD(getActivity(), "https://tvapp.example/api/secure/ActiveHomeList", getParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(getActivity(), message);
            }


            @Override
            public void onResponse(Object response) {
                // Logs the full raw response at error level on every reply.
                Log.e("resHome", response.toString());
                try {
                    mTopMenuList.clear();
                    JSONObject res = new JSONObject(response.toString());
                    if (res.optString("result").equalsIgnoreCase("true")) {
                        JSONArray iptv = res.optJSONArray("iptv");
                        // A missing "iptv" array makes optJSONArray return null. The length call
                        // then throws, and the catch shows the unreadable-data dialog while the
                        // loader stays up.
                        for (int i = 0; i < iptv.length(); i++) {
                            JSONObject obj = iptv.optJSONObject(i);
                            // Each entry is routed by its channel_type, ignoring case; unknown
                            // types are skipped. If two entries share a type, the later one
                            // rebinds the row.
                            if (obj.optString("channel_type").equalsIgnoreCase("tvchannel")) {
                                JSONArray arr = obj.optJSONArray("iptv");
                                // An empty array hides the section's whole container. A non-empty
                                // one shows it and binds a horizontal list.
                                if (arr.length() > 0) {
                                    llChannel.setVisibility(View.VISIBLE);
                                    adapChannels = new AdapterHomeTvchannels(getActivity(), arr, HomeFragment.this);
                                    rvChannels.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                    rvChannels.setAdapter(adapChannels);
                                    adapChannels.notifyDataSetChanged();
                                } else {
                                    llChannel.setVisibility(View.GONE);
                                }
                            }
                            if (obj.optString("channel_type").equalsIgnoreCase("movie")) {
                                JSONArray arr = obj.optJSONArray("iptv");
                                if (arr.length() > 0) {
                                    llMovies.setVisibility(View.VISIBLE);
                                    adapMovies = new AdapterHomeMovies(getActivity(), arr);
                                    rvMovies.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                    rvMovies.setAdapter(adapMovies);
                                    adapMovies.notifyDataSetChanged();
                                } else {
                                    llMovies.setVisibility(View.GONE);
                                }
                            }
                            if (obj.optString("channel_type").equalsIgnoreCase("show_list")) {
                                JSONArray arr = obj.optJSONArray("iptv");
                                if (arr.length() > 0) {
                                    llShow.setVisibility(View.VISIBLE);
                                    adapTvShows = new AdapterHomeTvShows(getActivity(), arr);
                                    rvTvShows.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                    rvTvShows.setAdapter(adapTvShows);
                                    adapTvShows.notifyDataSetChanged();
                                } else {
                                    llShow.setVisibility(View.GONE);
                                }
                            }
                            if (obj.optString("channel_type").equalsIgnoreCase("radio")) {
                                JSONArray arr = obj.optJSONArray("iptv");
                                if (arr.length() > 0) {
                                    llRadio.setVisibility(View.VISIBLE);
                                    adapRadios = new AdapterHomeRadio(getActivity(), arr, HomeFragment.this);
                                    rvRadios.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                    rvRadios.setAdapter(adapRadios);
                                    adapRadios.notifyDataSetChanged();
                                } else {
                                    llRadio.setVisibility(View.GONE);
                                }
                            }
                        }

                        // If this array is empty, the adapter bound to the drawer menu is left as
                        // it was; only a non-empty array rebuilds it.
                        JSONArray left = res.optJSONArray("leftmenu");
                        if (left.length() > 0) {
                            adapterLeftMenu = new AdapterLeftMenu(getActivity(), left, HomeFragment.this);
                            // Writes to MainActivity's static RecyclerView, which must already
                            // exist when the response arrives.
                            MainActivity.rvMenu.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                            MainActivity.rvMenu.setAdapter(adapterLeftMenu);
                            adapterLeftMenu.notifyDataSetChanged();
                        }

                        JSONArray arr = res.optJSONArray("topmenu");
                        // Cleared a second time just before the top menu entries are parsed.
                        mTopMenuList.clear();
                        if (arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                String topmenuId, topmenuName, topmenuStatusId, topmenuStatus, topmenuIcon, topmenuActiveIcon;

                                topmenuId = obj.optString("topmenuId");
                                topmenuName = obj.optString("topmenuName");
                                topmenuStatusId = obj.optString("topmenuStatusId");
                                topmenuStatus = obj.optString("topmenuStatus");
                                topmenuIcon = obj.optString("topmenuIcon");
                                topmenuActiveIcon = obj.optString("topmenuActiveIcon");

                                // only active menu entries are shown
                                if (topmenuStatusId.equalsIgnoreCase("1")) {
                                    TopMenuBean bean = new TopMenuBean(topmenuId, topmenuName, topmenuStatusId, topmenuStatus, topmenuIcon, topmenuActiveIcon);
                                    mTopMenuList.add(bean);
                                    // Rebuilt and rebound once per active entry, so after the loop
                                    // it holds the full list. For example, statuses 1, 0, 1 give a
                                    // list of two and two adapter builds. With no active entry,
                                    // the previous adapterTopMenu stays (null on first load).
                                    adapterTopMenu = new AdapterTopMenu(getActivity(), mTopMenuList, HomeFragment.this);
                                    MainActivity.rvHome.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
                                    MainActivity.rvHome.setAdapter(adapterTopMenu);
                                    adapterTopMenu.notifyDataSetChanged();
                                }
                            }
                        }

                        final JSONArray arrBanner = res.optJSONArray("bannerList");
                        // With no banners, no adapter and no Timer are set up.
                        if (arrBanner.length() > 0) {
                            viewpager.setAdapter(new HomeBanner_Adapter(getActivity(), arrBanner));

                            final Runnable update = new Runnable() {
                                public void run() {
                                    // Advances one page and wraps: with 4 banners, index 3 goes to
                                    // (3 + 1) % 4 = 0.
                                    viewpager.setCurrentItem((viewpager.getCurrentItem() + 1) % arrBanner.length());
                                }
                            };
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    // TimerTask runs on the Timer's own thread, so the page change
                                    // is posted to the ViewPager's UI thread.
                                    viewpager.post(update);
                                }
                            };

                            // Kept in the field so that onDestroyView can cancel it.
                            timer = new Timer();
                            // The first advance comes after PERIOD_MS (3000 ms), then every 3000
                            // ms, until onDestroyView cancels the Timer.
                            timer.schedule(task, PERIOD_MS, PERIOD_MS);
                        }
                        DialogBox.hide();

                    } else {
                        DialogBox.hide();
                        // On a non-true result the server's "message" text is shown in a dialog.
                        DialogBox.showDialog(getActivity(), res.optString("message"));
                    }
                } catch (Exception e) {
                    DialogBox.showUnreadable(getActivity());
                }

            }
        });
    }

    /**
     * Builds an empty map and logs it, so the home request sends no fields.
     */
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        Log.e("HomeFragment", params.toString());
        return params;
    }

    private void initView(View v) {
        viewpager = v.findViewById(R.id.viewpager);
        rvChannels = v.findViewById(R.id.rvChannels);
        rvMovies = v.findViewById(R.id.rvMovies);
        rvTvShows = v.findViewById(R.id.rvTvShows);
        rvRadios = v.findViewById(R.id.rvRadios);
        llChannel = v.findViewById(R.id.tvChannels);
        llShow = v.findViewById(R.id.tvShows);
        llRadio = v.findViewById(R.id.tvRadio);
        ivMovies = v.findViewById(R.id.ivMovies);
        llMovies = v.findViewById(R.id.tvMovies);
        ivTvChannel = v.findViewById(R.id.ivTvChannel);
        ivRadio = v.findViewById(R.id.ivRadio);
        ivTvShows = v.findViewById(R.id.ivTvShows);

        // Each section icon opens its full-screen fragment through loadFragment, which adds a back
        // stack entry.
        ivTvChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FragmentTvChannels());
            }
        });
        ivMovies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FragmentMovies());
            }
        });
        ivTvShows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FragmentTvShows());
            }
        });
        ivRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new FragmentRadio());
            }
        });
    }

    /**
     * Swallows any exception from loadFragment, such as the one thrown when getActivity() returns
     * null because the fragment is detached.
     */
    public void openFragment(Fragment fragment) {
        try {
            loadFragment(fragment);
        } catch (Exception e) {
        }
    }

    /**
     * Unlike the Back handlers in the section fragments, this replacement is added to the back
     * stack, so Back can return to it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.framedrawer, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onResume() {
        // Here super runs first. Entry 0 is the home position in both static menus; a null adapter
        // or radio player throws, and the exception is swallowed, skipping the steps after it.
        super.onResume();
        try {
            AdapterTopMenu.poss = 0;
            AdapterTopMenu.val = true;
            adapterTopMenu.notifyDataSetChanged();

            AdapterLeftMenu.poss = 0;
            AdapterLeftMenu.val = true;
            adapterLeftMenu.notifyDataSetChanged();
            FragmentRadio.mp.stop();
        } catch (Exception e) {
        }
    }

    /**
     * A view made again (back from the back stack) is empty, so the adapters go with this one and
     * the next view fetches its own; the banners' Timer stops with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapChannels = null;
        adapMovies = null;
        adapTvShows = null;
        adapRadios = null;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Returns an empty string when encryption throws; the stack trace is printed and the error
     * goes no further.
     */
    public String encryption(String input) {
        String value = "";
        try {
            value = JavaEncryption.encrypt(key, input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    // shifts every non-space character back by skey positions
    protected String decrypter(String input, int skey) {
        StringBuffer decoded = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            Character readChar = input.charAt(i);
            // Spaces are copied unchanged.
            if (readChar.equals(' ')) {
                decoded.append(Character.toString(readChar));
            } else {
                // Lowercase wraps within the alphabet: 'a' shifted by 3 gives 94, which is below
                // 97, so 26 is added to reach 120 ('x'). For uppercase, 'A' shifted by 3 gives 62,
                // which is below 65, so it becomes 88 ('X').
                int newCode = readChar - skey;
                if ((newCode < 65) ? Character.isUpperCase(readChar) : false) {
                    newCode += 26;
                } else if (newCode < 97) {
                    newCode += 26;
                }
                decoded.append(Character.toString((char) newCode));
            }
        }
        return String.valueOf(decoded);
    }

}
