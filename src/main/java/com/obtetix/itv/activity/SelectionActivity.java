/*
 * Fetches the country list once in onCreate, turns each entry into a SelectionBean and gives the
 * list to a SelectionAdapter together with this activity. getAllResult is the way out. It is
 * public so that a row tap in the adapter can call it, and it hands the chosen id and name to the
 * caller through setResult before closing. Without a network the picker only shows a message and
 * stays empty.
 */
package com.obtetix.itv.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obtetix.itv.R;
import com.obtetix.itv.adapter.SelectionAdapter;
import com.obtetix.itv.bean.SelectionBean;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Country picker: lists the server's countries, and a tapped one goes back as "id" and "name".
 */
public class SelectionActivity extends AppCompatActivity {
    RecyclerView rvSelection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectionactivity);
        rvSelection = findViewById(R.id.rvSelection);
        rvSelection.setLayoutManager(new LinearLayoutManager(this));
        if (!IsNetworkAvailable.isNetworkAvailable(this)) {
            DialogBox.showDialog(this, "No Internet");
            // Returning here leaves the list without an adapter, so nothing shows under the
            // dialog.
            return;
        }
        DialogBox.showLoader(this, false);
        // The form has no fields, but VolleyUtils still adds the bearer header when a token is
        // saved.
        VolleyUtils.POST_METHOD(this, "https://streaming.example/api/countryList", new HashMap<String, String>(), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(SelectionActivity.this, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.optString("result").equalsIgnoreCase("true")) {
                        // If result is true but there is no "country" array, countries is null,
                        // the loop throws and the catch reports the answer as unreadable.
                        JSONArray countries = object.optJSONArray("country");
                        List<SelectionBean> list = new ArrayList<>();
                        for (int i = 0; i < countries.length(); i++) {
                            // optString turns a missing id or name into an empty string, so such a
                            // row still appears.
                            list.add(new SelectionBean(countries.optJSONObject(i).optString("id"), countries.optJSONObject(i).optString("name")));
                        }
                        rvSelection.setAdapter(new SelectionAdapter(list, R.layout.selectionrow, SelectionActivity.this));
                    } else {
                        DialogBox.showDialog(SelectionActivity.this, object.optString("message"));
                    }
                } catch (Exception e) {
                    DialogBox.showUnreadable(SelectionActivity.this);
                }
            }
        });
    }

    public void getAllResult(String id, String name) {
        // setResult has to come before finish so the caller receives the chosen id and name.
        setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("name", name));
        finish();
    }
}
