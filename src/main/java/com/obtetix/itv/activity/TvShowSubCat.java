/*
 * Lists the TV shows of one channel. The "id" and "name" extras select the channel and set the
 * title, a POST to getAllTvShows returns "show_list", and the list is shown in a three-column
 * grid. The back icon closes the screen.
 */
package com.obtetix.itv.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterAllTvShowsSub;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.StatusBarcolor;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvShowSubCat  extends AppCompatActivity {
    RecyclerView rvAll;
    AdapterAllTvShowsSub adap;
    String id;
    TextView tvTitle;
    String name;
    ImageView ivBack;

    /**
     * The views are bound before getIntentData runs, because it writes the name into tvTitle.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moviesall);
        rvAll = findViewById(R.id.rvAll);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        getIntentData();
    }

    private void getIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            name = extras.getString("name");
            tvTitle.setText(name);
            // Both callbacks of getData hide this loader. Without extras, no request is made and
            // the grid stays empty.
            DialogBox.showLoader(TvShowSubCat.this, false);
            getData();
        }
    }

    private void getData() {
        VolleyUtils.POST_METHOD(TvShowSubCat.this, "https://api.streaming.example/app_api/secure/getAllTvShows", getRequestParams(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(TvShowSubCat.this, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // The grid is filled only when "result" is "true", in any case; otherwise the
                    // loader is hidden and nothing else is shown.
                    if (object.optString("result").equalsIgnoreCase("true")) {

                        JSONArray  arr = object.optJSONArray("show_list");
                        adap = new AdapterAllTvShowsSub(TvShowSubCat.this, arr);
                        rvAll.setLayoutManager(new GridLayoutManager(TvShowSubCat.this,3));
                        rvAll.setAdapter(adap);
                        adap.notifyDataSetChanged();

                    }
                    DialogBox.hide();

                } catch (Exception ex) {
                    // Parse or UI failures show the unreadable-data dialog instead of the list.
                    DialogBox.showUnreadable(TvShowSubCat.this);
                }

            }
        });
    }


    /**
     * Builds the request body: the channel id under the key "channelid", in lower case.
     */
    public Map<String, String> getRequestParams(){

        Map<String, String> hashmapReturn = new HashMap<>();

        hashmapReturn.put("channelid",id);
        Log.e("Tvshows", hashmapReturn.toString());

        return hashmapReturn;

    }

    /**
     * Reapplies the status bar colour and stops FragmentRadio's shared player; any exception from
     * that stop is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(TvShowSubCat.this);
        try {
            FragmentRadio.mp.stop();
        } catch (Exception ex) {

        }
    }




}
