/*
 * Hosts an HTML game inside a WebView created at runtime and talks to the page through a
 * JavaScript bridge client. onCreate parses the room's game list from the intent and maps each
 * game id to its URL. It then picks the close icon from the entry at position, starts a ten-second
 * stall warning and loads the URL for the requested game id. The page calls named j2n_ handlers to
 * ask for start data, report login, open recharge or end the game. The activity in turn sends n2j_
 * calls for starting the game, leaving the room and the app going to the background or foreground.
 * Once login is reported, closing asks the page to leave the room instead of finishing directly.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.bean.DaDiShuGameBean;
import com.selnelor.tv.bean.RoomGameListBean;
import com.selnelor.tv.socket.WVJBWebViewClient;
import com.selnelor.tv.utils.GetPhoneNoticeCode;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRoomActivity extends Activity {
    private Map<String, String> gamemap;
    private String intentGameid;
    private ImageView ivFinish;
    private String strGameList;
    private RoomGameListBean roomGameListBean;
    private LinearLayout llGameParent;
    private WebView wvGame;
    private WVJBWebViewClient webViewClient;
    private DianjingApp myapp;
    /**
     * Index into the parsed game list. It selects the close icon and the ip, port, game id and
     * room id sent to the page, while the URL comes from intentGameid, so both must point to the
     * same entry.
     */
    private int position;
    private String selfid;
    //是否退出房间的标识
    private boolean n2jexitRoomisFinish = false;
    private String strlevel;
    /**
     * Counts ten seconds in one-second ticks that do nothing. If onPageFinished has not cancelled
     * it by then, a toast suggests restarting the app.
     */
    private CountDownTimer timer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            ToastUtils.showTaost(GameRoomActivity.this, "如果长时间未加载完成，尝试重启app");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myapp = (DianjingApp) getApplicationContext();
        // Keeps the screen on while the game runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        strGameList = getIntent().getStringExtra("roommsgFromList");
        selfid = getIntent().getStringExtra("selfid");
        strlevel = getIntent().getStringExtra("strlevel");
        position = getIntent().getIntExtra("position", 0);
        intentGameid = getIntent().getStringExtra("gameid");
        setContentView(R.layout.activity_gameroom);

        llGameParent = (LinearLayout) findViewById(R.id.ll_wvparent);
        ivFinish = (ImageView) findViewById(R.id.iv_finish);

        // The roommsgFromList extra must hold the JSON game list, because the map building and the
        // position lookup below read its result data directly.
        roomGameListBean = JsonUtil.getObj(strGameList, RoomGameListBean.class);
        //游戏列表，游戏id与游戏url匹配
        gamemap = new HashMap<>();
        List<RoomGameListBean.ResultDataBean> gamelist = new ArrayList<>();
        gamelist.addAll(roomGameListBean.getResultData());
        // A later entry with the same game id overwrites an earlier one. For example, two entries
        // with gameid 5 leave only the second URL in the map.
        for (int i = 0; i < gamelist.size(); i++) {
            gamemap.put(gamelist.get(i).getGameid(), gamelist.get(i).getGame_url());
        }

        ivFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (n2jexitRoomisFinish) {
                    LogUtils.loge("noanoo  ");
                    EnterExitLiveRoom("0");
                } else {
                    finish();
                }

            }

        });
        // Game id "21" gets the ddsclose icon and every other id gets byclose.
        if (roomGameListBean.getResultData().get(position).getGameid().equals("21")) {
            ivFinish.setImageResource(R.drawable.ddsclose);
        } else {
            ivFinish.setImageResource(R.drawable.byclose);
        }

        timer.start();

        // The WebView is built in code and fills ll_wvparent at match-parent width and height.
        wvGame = new WebView(GameRoomActivity.this);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wvGame.setLayoutParams(linearParams);
        llGameParent.addView(wvGame);
        loadWebviewGame();
    }

    /**
     * Enables JavaScript and zoom, turns caching off, then loads the URL mapped to intentGameid.
     * If that id is not in the map, the lookup gives null and null is what loadUrl receives.
     */
    private void loadWebviewGame() {
        wvGame.setVisibility(View.VISIBLE);

        WebSettings webSettings = wvGame.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置自适应屏幕，两者合用
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//将图片调整到适合webview的大小
        webSettings.setUseWideViewPort(true);//将页面调整到适合webview的大小
        wvGame.setWebChromeClient(new WebChromeClient());
        wvGame.requestFocus();

        // The bridge client is stored in webViewClient, which EnterExitLiveRoom and EnterExitApp
        // check before calling into the page.
        webViewClient = new MyWebViewClient(wvGame);
        LogUtils.loge("gameRoomActivity   " + gamemap.get(intentGameid));
        wvGame.loadUrl(gamemap.get(intentGameid));
        wvGame.setWebViewClient(webViewClient);

        wvGame.setBackgroundColor(0); // 背景颜色设置为透明的
        wvGame.getBackground().setAlpha(0); // 设置填充效果透明度范围（0-255)
    }

    /**
     * Bridge client whose constructor registers every j2n_ handler the page can call. The default
     * handler passed to super does nothing.
     */
    class MyWebViewClient extends WVJBWebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        public MyWebViewClient(WebView webView) {
            super(webView, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });

            // When the page reports it is ready, the ip and port of the entry at position are
            // decrypted with DES. They are combined with the game and room ids, device type "1",
            // sub-channel, device code, user id and stored token, serialized with Gson and sent
            // through n2j_StartGame. Any exception, such as a decryption failure, is only printed,
            // and n2j_StartGame is then not called.
            registerHandler("j2n_LoadReady", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        String ip = MD5Util.decryptDES(roomGameListBean.getResultData().get(position).getIp());
                        String port = MD5Util.decryptDES(roomGameListBean.getResultData().get(position).getPort());

                        DaDiShuGameBean daDiShuGameBean = new DaDiShuGameBean();
                        daDiShuGameBean.setGameId(roomGameListBean.getResultData().get(position).getGameid());
                        daDiShuGameBean.setChatRoomID("1");
                        daDiShuGameBean.setIp(ip);
                        daDiShuGameBean.setPort(port);
                        daDiShuGameBean.setDeviceType("1");
                        daDiShuGameBean.setSub_channel(myapp.getSubid());
                        daDiShuGameBean.setMobileCode(GetPhoneNoticeCode.getPhoneCode(GameRoomActivity.this));
                        daDiShuGameBean.setGameRoomID(roomGameListBean.getResultData().get(position).getRoomid());
                        daDiShuGameBean.setUserId(selfid);
                        daDiShuGameBean.setToken((String) SPUtils.getParam(GameRoomActivity.this, "token", ""));

                        Gson gson = new Gson();
                        String dadishujson = gson.toJson(daDiShuGameBean);
                        Log.i("dadishujson", "gameId " + roomGameListBean.getResultData().get(position).getGameid());
                        webViewClient.callHandler("n2j_StartGame", dadishujson, new WVJBResponseCallback() {
                            public void callback(Object data) {
                                Log.i("callback,", "cb");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            registerHandler("j2n_LoginSuccess", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Marks the login, which switches back and close over to the leave-room path.
                    n2jexitRoomisFinish = true;
                    callback.callback("Response from j2n_LoginSuccess!");
                }
            });

            registerHandler("j2n_PayButton", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    // Builds the recharge link. The user id and current Unix seconds are joined as
                    // id|seconds, so user 1001 at second 5000 gives 1001|5000. That text is
                    // DES-encrypted, trimmed, URL-encoded as code with channel 103, and opened in
                    // WebBrowserActivity together with the red-packet count and user id.
                    final long systime = System.currentTimeMillis() / 1000;
                    String mix = selfid + "|" + systime;
                    String beforecode = null;
                    try {
                        beforecode = MD5Util.encryptDES(mix).trim();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    beforecode = UrlEncodeUtils.toURLEncoded(beforecode);
                    Intent intent = new Intent(GameRoomActivity.this, WebBrowserActivity.class);
                    String sURL = IpAddressContant.baseUrl + "/download/recharge-h5.html?code=" + beforecode + "&channel=" + 103;
                    String sTitle = "我的云豆";
                    intent.putExtra("url", sURL);
                    intent.putExtra("title", sTitle);
                    intent.putExtra("redpagnum", myapp.getRedbagNum());
                    intent.putExtra("selfid", selfid);
                    startActivity(intent);

                    callback.callback("Response from j2n_Pay!");
                }
            });

            // Money and score updates from the page are accepted but ignored, and no response is
            // sent back.
            registerHandler("j2n_UpdateMoney", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });

            registerHandler("j2n_UpdateScore", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                }
            });

            // Ending the game from the page closes this activity; after login this is the
            // finishing path, because back and close only notify the page.
            registerHandler("j2n_EndGame", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    finish();
                }
            });

            // Registered under the spelling j2n_UpdateSocre, which is separate from
            // j2n_UpdateScore above, so the page must use this exact name to get the reply.
            registerHandler("j2n_UpdateSocre", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    callback.callback("Response from j2n_ShowWinScore!");
                }
            });
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        /**
         * Stops the stall warning, then injects script that hides the first element with class
         * ad-footer. On a page without one, querySelector returns null and the script throws
         * inside the page.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            timer.cancel();
            view.loadUrl("javascript:function setTop()" +
                    "{document.querySelector('.ad-footer').style.display=\"none\";" +
                    "}setTop();");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Cancels the timer so its toast cannot fire after the screen is gone, then empties, clears
     * and destroys the WebView before super.onDestroy. wvGame is null afterwards, so nothing may
     * use it past this point.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        wvGame.removeAllViews();
        wvGame.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        wvGame.clearHistory();
        wvGame.destroy();
        wvGame = null;

        super.onDestroy();
    }

    /**
     * Same rule as the close icon: before login back finishes at once, and after login it only
     * asks the page to leave the room.
     */
    @Override
    public void onBackPressed() {
        if (n2jexitRoomisFinish) {
            LogUtils.loge("noanoo  ");
            EnterExitLiveRoom("0");
        } else {
            finish();
        }
    }

    /**
     * Sends n2j_EnterExitLiveRoom with the given flag, which is only ever "0" in this class, and
     * does nothing if the bridge was never created.
     */
    private void EnterExitLiveRoom(String data) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitLiveRoom", data, new WVJBWebViewClient.WVJBResponseCallback() {
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }
            });
        }
    }

    /**
     * Tells the page whether the app is in the foreground: onResume sends "1" and onStop sends
     * "0".
     */
    private void EnterExitApp(String data) {
        if (webViewClient != null) {
            webViewClient.callHandler("n2j_EnterExitApp", data, new WVJBWebViewClient.WVJBResponseCallback() {
                public void callback(Object data) {
                    Log.i("callback,", "cb");
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EnterExitApp("0");
    }

    /**
     * onResume also runs right after onCreate, so "1" is sent while the game page may still be
     * loading.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EnterExitApp("1");
    }
}
