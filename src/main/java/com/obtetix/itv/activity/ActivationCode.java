/*
 * Collects a country code and mobile number, checks them, and posts them with the device's Android
 * ID to a mobile login endpoint. onCreate stores the ANDROID_ID under "Device Id" before initView
 * runs, and getParams reads it back when building the request, so that save has to happen first.
 * The country comes from SelectionActivity, launched for a result with request code Country;
 * onActivityResult then overwrites cId and the shown name. A reply with error_type "202" saves
 * both tokens and opens OTPActivity. A reply with result "true" saves them and moves on to
 * MainActivity; any other reply shows the server's message.
 */
package com.obtetix.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.obtetix.itv.R;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivationCode extends AppCompatActivity {
    private PinView pinView;
    private Button btnActivate;
    private EditText exCountry,exMobile;
    /**
     * Request code used both when launching SelectionActivity and when matching its result in
     * onActivityResult.
     */
    private final int Country = 1;

    /**
     * cId is sent as countryCode; the click check treats an empty cId as no country chosen.
     */
    String cName = "", cId = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activationcode);
        // Saved here so that getParams can read the same value under the "Device Id" key when the
        // request is built.
        SharedPreferenceVariable.savePreferences(this, "Device Id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        initView();
    }

    private void initView() {
        pinView = findViewById(R.id.firstPinView);
        btnActivate = findViewById(R.id.btnActivate);
        exCountry = findViewById(R.id.exCountry);
        exMobile= findViewById(R.id.exMobile);
        pinView.setCursorVisible(true);
        pinView.setWidth(1);

        // Starting with a non-empty code lets the "Select Country" check pass before the selector
        // is ever opened; onActivityResult replaces it.
        cId ="235";

        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The checks run in order and stop at the first failure. For example, a
                    // 9-digit number passes the empty check but fails the length check. Only the
                    // lower bound of 10 characters is enforced.
                    if (cId.equalsIgnoreCase("")) {
                    DialogBox.showDialog(ActivationCode.this, "Select Country");
                    return;
                }else if (TextUtils.isEmpty(exMobile.getText().toString())) {
                    DialogBox.showDialog(ActivationCode.this, "Enter 10- 13 digits Mobile Number");
                    return;
                } else if (exMobile.getText().toString().length() < 10) {
                    DialogBox.showDialog(ActivationCode.this, "Enter 10- 13 digits Mobile Number");
                    return;
                } else if (!IsNetworkAvailable.isNetworkAvailable(ActivationCode.this)) {
                    DialogBox.showDialog(ActivationCode.this, "No Internet");
                    return;
                } else {
                    // Both callbacks in submitActivationCode hide this loader.
                    DialogBox.showLoader(ActivationCode.this, false);
                    submitActivationCode(cId,exMobile.getText().toString());
                }
            }
        });


        exCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen country arrives in onActivityResult under request code Country.
                startActivityForResult(new Intent(ActivationCode.this, SelectionActivity.class), Country);
            }
        });
    }

    private void submitActivationCode(String id,String mobileno) {
        VolleyUtils.POST_METHOD(this,
                "https://streaming.example/api/loginMobile", getParams(id,mobileno), new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        DialogBox.hide();
                        DialogBox.showDialog(ActivationCode.this, message);
                    }

                    @Override
                    public void onResponse(Object response) {
                        // the response carries access and refresh tokens, so its body is not logged
                        Log.e("Acti", "loginMobile response received");
                        // The loader is hidden before parsing, so it goes away even when parsing
                        // throws; the message below then says so.
                        DialogBox.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // error_type is tested before result, so a reply carrying both takes
                            // the OTP path. optString yields an empty string for missing keys, so
                            // a reply without either field falls through to the message branch.
                            if (jsonObject.optString("error_type").equalsIgnoreCase("202")) {
                                // If "token" is absent, optJSONObject gives null and the next line
                                // throws; the catch below turns that into the unreadable-response
                                // dialog.
                                JSONObject object_token = jsonObject.optJSONObject("token");

                                SharedPreferenceVariable.savePreferences(ActivationCode.this, "access Token", object_token.optString("access_token"));
                                SharedPreferenceVariable.savePreferences(ActivationCode.this, "refresh Token", object_token.optString("refresh_token"));
////////////call otp activity here///////////////////
                                startActivity(new Intent(ActivationCode.this, OTPActivity.class).putExtra("code", id).putExtra("mobileno", mobileno));

                            } else if (jsonObject.optString("result").equalsIgnoreCase("true")) {
                                jsonObject.optJSONArray("iptv");
                                JSONObject object_token = jsonObject.optJSONObject("token");

                                SharedPreferenceVariable.savePreferences(ActivationCode.this, "access Token", object_token.optString("access_token"));
                                SharedPreferenceVariable.savePreferences(ActivationCode.this, "refresh Token", object_token.optString("refresh_token"));
////////////call Dash root here///////////////////
                                startActivity(new Intent(ActivationCode.this, MainActivity.class));
                                // Finishing removes the activation screen, so pressing back from
                                // MainActivity does not return here.
                                finish();
                            } else {
                                DialogBox.showDialog(ActivationCode.this, jsonObject.optString("message"));
                            }
                        } catch (Exception e) {
                            DialogBox.showUnreadable(ActivationCode.this);
                        }
                    }
                });
    }



    public Map<String, String> getParams(String id,String mobileNo) {
        Map<String, String> MyData = new HashMap<>();
        MyData.put("userMobile", mobileNo);
        MyData.put("countryCode", id);
        MyData.put("deviceName", "A");
        // Reads the Android ID that onCreate stored.
        MyData.put("deviceId", SharedPreferenceVariable.loadSavedPreferences(this,"Device Id"));
        Log.e("ACtivationCode",MyData.toString());

        return MyData;
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Stops FragmentRadio's shared player each time this screen resumes. Any exception,
            // such as mp not yet existing, is swallowed.
            FragmentRadio.mp.stop();
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data, as when the selector closes without setting a result intent, leaves the
        // previous cId and text unchanged; resultCode is not checked.
        if (requestCode == Country && data != null) {
            cId = data.getStringExtra("id");
            exCountry.setText(data.getStringExtra("name"));
        }
    }

}
