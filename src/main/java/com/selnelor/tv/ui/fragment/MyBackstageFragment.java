/*
 * Shows the user's backstage page in an embedded WebView and answers the page's requests for a
 * stored code. On first view creation it reads the user id from the intent. It builds a one-off
 * code by DES-encrypting "userid|seconds" and URL-encoding the result, then loads home_anchor.html
 * with that code in the query string. A bridge client registers a handler the page's script can
 * call to receive the "code" value saved in the "loginmsg" preferences.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class MyBackstageFragment extends TTBasedFragment {

    private View curView = null;
    private WebView wvBackstage = null;
    private WVJBWebViewClient webViewClient;
    private SharedPreferences spConfig = null;
    private String userid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // Must be set before the page loads, because the bridge handler reads it when the page
            // calls in.
            spConfig = getActivity().getSharedPreferences("loginmsg", Context.MODE_PRIVATE);
            userid = getActivity().getIntent().getStringExtra("selfid");
            curView = inflater.inflate(R.layout.fragment_my_backstage, topContentView);
            wvBackstage = (WebView) curView.findViewById(R.id.wv_backstage);
            getSerTiem();
            initRes();
            initClickEvent();
        }
        return curView;
    }

    private void getSerTiem() {
        // Seconds, not milliseconds: for user "42" at 1700000000 the plain text is
        // "42|1700000000".
        long systime = System.currentTimeMillis() / 1000L;
        String mix = userid + "|" + systime;
        String beforecode = null;
        try {
            // If encryption throws, the trace is printed and beforecode stays null, and that null
            // is what is passed on to toURLEncoded.
            beforecode = MD5Util.encryptDES(mix).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The encrypted text is placed in a query string, so it is URL-encoded first.
        String code = MD5Util.toURLEncoded(beforecode);
        loadWebViewBackstage(code);
    }

    private void loadWebViewBackstage(String code) {
        WebSettings settings = wvBackstage.getSettings();
        // JavaScript and DOM storage are on because the page relies on script and the bridge only
        // works through script.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        // The bridge client is installed before loadUrl so its handlers are in place by the time
        // the page starts calling them.
        webViewClient = new MyWebViewClient(wvBackstage);
        webViewClient.enableLogging();
        wvBackstage.setWebViewClient(webViewClient);
        wvBackstage.setWebChromeClient(new WebChromeClient());
        // The base URL and page path are joined first, and the whole string is then passed through
        // resolve.
        wvBackstage.loadUrl(IpAddressContant.resolve(IpAddressContant.baseUrl + "/view/home_anchor.html?code="+code));
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("我的后台");
    }

    private void initClickEvent() {

    }


    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(WebView webView) {
            // The default handler has an empty body, so bridge messages without a registered
            // handler name get no reply.
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                }
            });
            enableLogging();
            // Shows the data sent by the page in a toast, then replies with the saved code, or an
            // empty string if none is stored.
            registerHandler("j2n_AnchorGetCode", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    ToastUtils.showTaost(getActivity(), "testObjcCallback called:" + data);
                    callback.callback(spConfig.getString("code", ""));
                }
            });


        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
