package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.utils.StatusBarUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * In-app browser: shows the page of extra "url" on the X5 WebView under a title bar with extra "title"
 * (recharge, shop, backstage, lottery, level and agreement pages). Pages reach native through the JS bridge;
 * a backstage or lottery page asks its code with j2n_AnchorGetCode (extra "code", else the saved one).
 */
public class WebBrowserActivity extends Activity {

    private WebView webView;
    private WVJBWebViewClient webViewClient;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_web_browser);
        String url = getIntent().getStringExtra("url");
        code = getIntent().getStringExtra("code");
        ((TextView) findViewById(R.id.tv_top_center)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((LinearLayout) findViewById(R.id.ll_wvparent)).addView(webView);
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        webViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(IpAddressContant.resolve(url));
    }

    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });
            registerHandler("j2n_AnchorGetCode", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    callback.callback(code != null ? code
                            : getSharedPreferences("loginmsg", Context.MODE_PRIVATE).getString("code", ""));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
