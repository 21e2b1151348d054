/*
 * Checks the code typed into the pin view against the backend and, when it is accepted, stores the
 * access and refresh tokens and swaps this screen for MainActivity. onCreate keeps the country id
 * and number from the intent in fields, which stay there until a Verify tap passes the local
 * checks and calls verifyOtp. verifyOtp posts those fields together with the typed code and the
 * saved "Device Id" setting. Every path that opens the loader closes it in a callback before any
 * message appears.
 */
package com.obtetix.itv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.chaos.view.PinView;
import com.obtetix.itv.R;
import com.obtetix.itv.helper.DialogBox;
import com.obtetix.itv.helper.IsNetworkAvailable;
import com.obtetix.itv.helper.SharedPreferenceVariable;
import com.obtetix.itv.interfaces.VolleyResponseListener;
import com.obtetix.itv.navigationaldrawer.MainActivity;
import com.obtetix.itv.volleymultipart.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes the code that the server sent for a new device ("code" is the country id, "mobileno" the
 * number), verifies it, saves the tokens and opens the main screen.
 */
public class OTPActivity extends AppCompatActivity {
    PinView otpPinView;
    String code, mobileno;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otpactivity);
        otpPinView = findViewById(R.id.otpPinView);
        code = getIntent().getStringExtra("code");
        mobileno = getIntent().getStringExtra("mobileno");
        findViewById(R.id.btnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otp = otpPinView.getText().toString();
                // The length is compared with the pin view's own cell count, so a code shorter
                // than the cells never reaches the server.
                if (otp.length() < otpPinView.getItemCount()) {
                    DialogBox.showDialog(OTPActivity.this, "Enter the 4 digits OTP");
                } else if (!IsNetworkAvailable.isNetworkAvailable(OTPActivity.this)) {
                    DialogBox.showDialog(OTPActivity.this, "No Internet");
                } else {
                    DialogBox.showLoader(OTPActivity.this, false);
                    verifyOtp(otp);
                }
            }
        });
    }

    private void verifyOtp(String otp) {
        Map<String, String> params = new HashMap<>();
        params.put("userMobile", mobileno);
        params.put("countryCode", code);
        params.put("otp", otp);
        // An unset device id is sent as an empty string, since loadSavedPreferences returns "" for
        // a missing key.
        params.put("deviceId", SharedPreferenceVariable.loadSavedPreferences(this, "Device Id"));
        VolleyUtils.POST_METHOD(this, "https://streaming.example/api/verifyOtp", params, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(OTPActivity.this, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // The comparison is on text and ignores case, so a JSON true and the string
                    // "true" both pass, while a missing result reads as "" and shows the server's
                    // message.
                    if (jsonObject.optString("result").equalsIgnoreCase("true")) {
                        // If the answer has no token object, the next line throws and the catch
                        // reports the answer as unreadable.
                        JSONObject token = jsonObject.optJSONObject("token");
                        // These keys are the ones VolleyUtils reads, so every later request
                        // carries the saved access token as its bearer header.
                        SharedPreferenceVariable.savePreferences(OTPActivity.this, "access Token", token.optString("access_token"));
                        SharedPreferenceVariable.savePreferences(OTPActivity.this, "refresh Token", token.optString("refresh_token"));
                        startActivity(new Intent(OTPActivity.this, MainActivity.class));
                        // Finishing removes code entry from the back stack, so back on the main
                        // screen does not return here.
                        finish();
                    } else {
                        DialogBox.showDialog(OTPActivity.this, jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    // Any parse failure lands here, such as an HTML page in place of JSON;
                    // showUnreadable also closes the loader.
                    DialogBox.showUnreadable(OTPActivity.this);
                }
            }
        });
    }
}
