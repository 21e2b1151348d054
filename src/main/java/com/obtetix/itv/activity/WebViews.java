/*
 * Shows a web page inside this activity. onCreate reads the "url" and "leftmenuName" extras, puts
 * the name in the title bar, turns on JavaScript, overview mode and file access, then loads the
 * url. The back image finishes the activity. Every onResume reapplies the status bar color and
 * calls stop on FragmentRadio.mp, ignoring any exception that call throws.
 */
package com.obtetix.itv.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.obtetix.itv.R;
import com.obtetix.itv.fragment.FragmentRadio;
import com.obtetix.itv.helper.StatusBarcolor;

public class WebViews extends AppCompatActivity {

    WebView mWebview;
    private WebSettings webSettings;
    TextView tvTitle;
    ImageView ivBack;
    String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mwebview);

        mWebview = findViewById(R.id.mwebview);
        tvTitle = findViewById(R.id.tvTitle);
        ivBack = findViewById(R.id.ivBack);

        Bundle bundle = getIntent().getExtras();
        // Without extras, url stays null and the title keeps the text from the layout.
        if (bundle != null) {
            url = bundle.getString("url");
            tvTitle.setText(bundle.getString("leftmenuName"));
        }

        // The settings are changed before loadUrl, so the first page already loads with them.
        webSettings = mWebview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);

        mWebview.setWebChromeClient(new WebChromeClient());

        mWebview.loadUrl(url);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        StatusBarcolor.setStatusbarColor(this);
        try {
            FragmentRadio.mp.stop();
        }catch (Exception e){

        }
    }
}
