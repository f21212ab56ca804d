/*
 * Shows a web page whose address and optional title come from the intent's "url" and "title"
 * extras. The page runs inside a WebView with JavaScript and a wide viewport enabled. Its
 * WebViewClient keeps http and https links inside the view and hands other schemes to the system
 * through an ACTION_VIEW intent.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.garvorio.base.util.CommonUtil;

public class WebViewActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View backBtn;
    private WebView webView;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        titleTv = (TextView) findViewById(R.id.titleTv);
        webView = (WebView)findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Together with overview mode, the page is laid out at its own viewport width and zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try{
                    // The check is by prefix, so an "https:" link stays in the view while, for
                    // example, a "tel:" link goes to the system.
                    if (url.startsWith("http:") || url.startsWith("https:") ) {
                        view.loadUrl(url);
                        return true;
                    }
                    // 非 http(s) 链接交给系统处理
                    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e){
                    Toast.makeText(WebViewActivity.this,"无法打开链接",Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the layout's own title text stays in place.
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
        }
        String url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Runs on every pause, including when a non-http link opens another app, so the page is
        // loaded anew while the screen is in the background.
        webView.reload();
        super.onPause();
    }
}
