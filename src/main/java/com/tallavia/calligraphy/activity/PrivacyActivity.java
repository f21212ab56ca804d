/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra,
 * with the page URL also depending on AppConfig.mode. Links tapped in the page load in the same
 * WebView when they are http or https and are handed to the system otherwise. The page is reloaded
 * whenever the activity pauses.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.AppConfig;
import com.tallavia.calligraphy.R;

/**
 * 隐私协议
 */
public class PrivacyActivity extends BaseAppCompatActivity implements View.OnClickListener {


    /**
     * Any non-zero value selects the user agreement, not only 1.
     */
    int type =0;//0：隐私协议 1：用户协议
    private View backView;
    private WebView webView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        type = getIntent().getIntExtra("type", 0);

        backView = findViewById(R.id.backImage);
        backView.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled, and the wide viewport with overview mode scales the page to the
        // screen width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Returning true after loadUrl keeps web links inside this WebView instead of
                    // leaving the app.
                    if( url.startsWith("http:") || url.startsWith("https:") ) {
                        view.loadUrl(url);
                        return true;
                    }
                    //非 http 链接交给系统打开
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Toast.makeText(PrivacyActivity.this, "无法打开链接", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        });

        // The default URLs apply for any mode other than 2 or 3. The agreement branch below
        // overrides the choice and repeats the same mode checks.
        String url ="http://files.example/calligraphy_privacy_policy.html";

        if(AppConfig.mode == 2){
            url ="http://files.example/zitie_privacy_policy.html";
        }else if(AppConfig.mode == 3){
            url ="http://files.example/lianzi_privacy_policy.html";
        }

        if(type != 0){
            url ="http://files.example/calligraphy_user_agreement.html";

            // Only the agreement sets the title; the privacy page keeps the layout's title text.
            titleTv.setText("用户协议");

            if(AppConfig.mode == 2){
                url ="http://files.example/zitie_user_agreement.html";
            }else if(AppConfig.mode == 3){
                url ="http://files.example/lianzi_user_agreement.html";
            }
        }

        webView.loadUrl(url);


    }

    @Override
    public void onClick(View v) {
        if(v == backView ) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Reloads whatever page is currently shown, including one reached through a link, each
        // time the activity pauses.
        webView.reload();
        super.onPause();
    }
}
