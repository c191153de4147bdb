/*
 * A popup that tells a VIP user how many hours of membership remain and shows the icon for their
 * level. The constructor turns the level list into a map from level name to icon, which
 * onCreateView uses. Cancel closes the popup. Continue first asks the server for a timestamp, then
 * opens the shop page in WebBrowserActivity with an encrypted code. The popup stays open after
 * that.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.UserLoginBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.activity.WebBrowserActivity;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.MapUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VipTimeEndDialog extends BaseAlertDialog<VipTimeEndDialog> {

    private UserLoginBean userLoginBean;
    private GetLevelResBean getLevelResBean;
    private String selfid;
    private Context ctx;
    private Map<String, String> vipmap;

    public VipTimeEndDialog(Context context, UserLoginBean userLoginBean, String selfid, GetLevelResBean getLevelResBean) {
        super(context);
        this.mIsPopupStyle = true;
        this.ctx = context;
        this.userLoginBean = userLoginBean;
        this.selfid = selfid;
        this.getLevelResBean = getLevelResBean;
        // The level list is copied before mapping. addAll throws a NullPointerException if
        // getVipLevelData returns null, so the bean must carry a list.
        List<GetLevelResBean.VipLevelDataBean> viplist = new ArrayList<>();
        viplist.addAll(getLevelResBean.getVipLevelData());
        vipmap = new HashMap<String, String>();
        // The map given to toVipMap is replaced by whatever map it returns.
        vipmap = MapUtils.toVipMap(viplist, getLevelResBean, vipmap);//根据等级名获取等级图标
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.vip_time_end_dialog, null);
        TextView vipcancel = (TextView) rootView.findViewById(R.id.vip_dialog_cancel);
        TextView vipContinue = (TextView) rootView.findViewById(R.id.vip_dialog_yes);
        TextView tvVipLefttime = (TextView) rootView.findViewById(R.id.vip_dialog_lefttime);
        ImageView ivVIp = (ImageView) rootView.findViewById(R.id.iv_vip_end_icon);
        vipcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipTimeEndDialog.this.dismiss();
            }
        });
        vipContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is not dismissed here, so it is still open when the shop activity
                // starts.
                getBuyVipMsg();
            }
        });

        // Only the first entry of the result data is read, so it needs at least one element. Its
        // expdate is shown as hours: "5" becomes "还剩5小时".
        String viplefttime = userLoginBean.getResultData().get(0).getExpdate();
        tvVipLefttime.setText("还剩" + viplefttime + "小时");
        try {
            // Any exception while setting up the icon load is swallowed, so the dialog still shows
            // without the icon. error() supplies the drawable shown when the load fails.
            Glide.with(ctx)
                    .load(vipmap.get(userLoginBean.getResultData().get(0).getVip_level()))
                    .error(R.drawable.no_icon_tip2x)
                    .into(ivVIp);
        } catch (Exception e) {

        }
        return rootView;
    }

    private void getBuyVipMsg() {
        getCodeForShop(selfid);
    }

    /**
     * The flow has two steps: a request for the server timestamp, then, in its success callback,
     * building the shop code and starting the browser activity.
     */
    private void getCodeForShop(final String selfid) {
        // 会员续费商城跳转
        String url = IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest = new VolleyRequest(ctx, url, url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    // The response body must be JSON with a "timestamp" field. If it is missing or
                    // the body is malformed, the exception is caught and logged, and the shop is
                    // not opened.
                    JSONObject jsonObject = new JSONObject(baseResp.getS());
                    String systime = jsonObject.getString("timestamp");
                    // For selfid "7" and timestamp "1000" the plain text is "7|1000". It is
                    // DES-encrypted, trimmed, URL-encoded and appended to shophtmlurl as the code
                    // parameter.
                    String mix = selfid + "|" + systime;
                    //对拼接后的 selfid|systime 做DES加密，再URLEncode
                    String beforecode = MD5Util.encryptDES(mix).trim();

                    String code = MD5Util.toURLEncoded(beforecode);
                    Intent intent = new Intent(ctx, WebBrowserActivity.class);
                    String sURL = IpAddressContant.shophtmlurl;
                    String sTitle = "商城";
                    intent.putExtra("url", sURL + "?code=" + code);
                    intent.putExtra("title", sTitle);
                    intent.putExtra("selfid", selfid);
                    ctx.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Error responses are ignored, so a failed timestamp request gives the user no
            // feedback.
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }


        });
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }

}
