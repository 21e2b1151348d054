/*
 * Shows the movies of one category in a grid. The category id and title come from intent extras,
 * and without extras no request is made. getData posts the id as categoryId to the movie list
 * endpoint. On result "true" it builds AdapterMoviesSubAll from the "iptv" array and picks four or
 * three columns by the screen's diagonal size. onResume sets the status bar colour and stops
 * FragmentRadio's player.
 */
package com.obtetix.itv.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.AdapterMoviesSubAll;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.StatusBarcolor;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoviesSUbAll extends AppCompatActivity {


    RecyclerView rvAll;
    TextView tvTitle;
    /**
     * Filled from the intent extras; id becomes the categoryId request parameter.
     */
    String id, name;
    ImageView ivBack;
    AdapterMoviesSubAll adap;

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
        Bundle bundle = getIntent().getExtras();
        // With no extras, the loader is never shown and the list stays empty.
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            tvTitle.setText(name);
            // The loader is hidden in onError, or in onResponse after a reply parses.
            DialogBox.showLoader(MoviesSUbAll.this, false);
            getData();
        }
    }

    private void getData() {

        VolleyUtils.POST_METHOD(MoviesSUbAll.this,
                "https://streaming.example/api/secure/movieList", getRequestParams(), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(MoviesSUbAll.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.optString("result").equalsIgnoreCase("true")) {
                                JSONArray iptv_Array = jsonObject.optJSONArray("iptv");


                                DisplayMetrics metrics = new DisplayMetrics();
                                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                                // Diagonal in inches from pixels over dots per inch on each axis.
                                // For example, 1080 by 1920 pixels at 420 dpi gives 2.57 and 4.57
                                // inches, so sqrt(6.61 + 20.90) is about 5.24.
                                double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
                                double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
                                double screenInches = Math.sqrt(x + y);
                                Log.e("sx", screenInches + "");

                                adap = new AdapterMoviesSubAll(MoviesSUbAll.this, iptv_Array);
// Strictly over 5 inches gets four columns, so the 5.24-inch example uses four; exactly 5.0 gets
// three.
if (screenInches>5){
    rvAll.setLayoutManager(new GridLayoutManager(MoviesSUbAll.this, 4));

}else {
    rvAll.setLayoutManager(new GridLayoutManager(MoviesSUbAll.this, 3));

}
                                rvAll.setAdapter(adap);
                                adap.notifyDataSetChanged();

                            }
                            // Runs for any reply that parses, including one whose result is not
                            // "true"; that case leaves the grid empty with no message.
                            DialogBox.hide();
                        } catch (Exception e) {
                            DialogBox.showUnreadable(MoviesSUbAll.this);
                        }
                    }
                });
    }

    public Map<String, String> getRequestParams() {
        Map<String, String> MyData = new HashMap<>();
        MyData.put("categoryId", id);
        Log.e("ParMovies", MyData.toString());
        return MyData;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(MoviesSUbAll.this);
        try {
                // Stops FragmentRadio's shared player on every resume; any exception, such as a
                // missing player, is ignored.
                FragmentRadio.mp.stop();
        } catch (Exception ex) {
        }
    }
}
