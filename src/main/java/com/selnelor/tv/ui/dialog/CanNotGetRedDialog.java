/*
 * Shows a popup telling the user a red packet cannot be claimed yet, with a live countdown to an
 * expiry time and packet details fetched from the server. When the view is built, getcode asks the
 * server for its timestamp, combines it with selfid into an encrypted, URL-encoded code and hands
 * that to initData, which loads the packet amount, ride validity and ride picture. The ride
 * picture is chosen from level data restored from shared preferences in the constructor.
 * countDownTimer1 is the only timer owned here, and onStop cancels it.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetBagConditionBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.ui.widget.TimeTextView2;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.TransMillsToMinUtils;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.JsonUtil;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import org.json.JSONObject;

public class CanNotGetRedDialog extends BaseAlertDialog<CanNotGetRedDialog> {
    private ImageView ivclose;
    private ImageView ivRider;
    private TimeTextView2 tvcount;
    /**
     * Set only by startCountDown1; stays null unless that method created a timer.
     */
    private CountDownTimer countDownTimer1;
    private Context ctx;
    /**
     * Expiry in epoch seconds: onCreateView multiplies it by 1000 before comparing it with
     * System.currentTimeMillis().
     */
    private long expiretime;
    private int taskid;
    private String selfid;
    private TextView tvRedNum;
    private TextView tvRiderTime;
    /**
     * initData indexes this object's ride level list by ride id, so it has to be parsed before any
     * condition response arrives.
     */
    private GetLevelResBean getLevelResBean;

    public CanNotGetRedDialog(Context context, long expiretime, int taskid, String selfid,GetLevelResBean getLevelResBean) {
        super(context);
        this.mIsPopupStyle = true;
        this.ctx=context;
        this.expiretime=expiretime;
        this.taskid=taskid;
        this.selfid=selfid;
        // The ride pictures come from the level data last saved under "strlevel", parsed once per
        // dialog.
        String strlevel = (String) SPUtils.getParam(context, "strlevel", "");
        GetLevelResBean getLevelResBean1 = JsonUtil.getObj(strlevel, GetLevelResBean.class);
        this.getLevelResBean=getLevelResBean1;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.not_get_redpack_dialog, null);
        tvcount= (TimeTextView2) rootView.findViewById(R.id.tv_counttime);
        tvRedNum=(TextView) rootView.findViewById(R.id.tv_redbag_num);
        ivRider = (ImageView) rootView.findViewById(R.id.iv_rider);
        ivclose= (ImageView) rootView.findViewById(R.id.iv_no_red_close);
        tvRiderTime= (TextView) rootView.findViewById(R.id.tv_rider_time);
        // The request is asynchronous, so the countdown below starts before the packet details
        // arrive; the text views are already found, which the later callback relies on.
        getcode();
        long time = System.currentTimeMillis();
        // Whole seconds left, e.g. expiretime 1000 with the clock at 940500 ms gives (1000000 -
        // 940500) / 1000 = 59.
        long turetime = (expiretime * 1000 - time)/1000;
        // An expiry already in the past shows a retry message instead of a countdown; exactly zero
        // seconds left still starts one.
        if (turetime<0){
            tvcount.setText("请稍后重试");
        }else {
            // setTimes takes milliseconds, so the seconds are scaled back up; the sub-second part
            // dropped above is not restored.
            tvcount.setTimes(turetime*1000);
            tvcount.run();
        }
        initOnClick();
        return rootView;
    }

    /**
     * Reached only from getcode's success callback; code is appended to the query as is, so it
     * must already be URL-encoded.
     */
    private void initData(String code) {
        String url= IpAddressContant.getredbagcondition+code+"&taskid="+taskid;
        VolleyRequest volleyRequest=new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<GetBagConditionBean>(ctx,GetBagConditionBean.class) {
            @Override
            public void dataOk(GetBagConditionBean obj) {
                tvRedNum.setText(obj.getResultData().getMaxRedpack()+".00元");
                tvRiderTime.setText("有效期"+obj.getResultData().getRideValidTime()+"天");
                int riderlevel = obj.getResultData().getRideId();
                // Ride ids are treated as one-based and turned into list indexes: id 3 reads
                // element 2, while 0 stays at index 0.
                if (riderlevel>0){
                    riderlevel=riderlevel -1;
                }
                // The resulting index must lie within the saved ride level list for the picture to
                // load.
                Glide.with(ctx).load(getLevelResBean.getRideLevelData().get(riderlevel).getPic_sta()).into(ivRider);
            }
        });
    }

    /**
     * Takes the time from the server, not the device clock; the response body is parsed as JSON
     * with a "timestamp" string field.
     */
    private void getcode() {
        String url=IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest=new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    String systime = new JSONObject(baseResp.getS()).getString("timestamp");
                    // For example selfid "u1" and timestamp "500" give "u1|500" before encryption.
                    String mix = selfid + "|" + systime;
                    // The encrypted text is trimmed, then URL-encoded so it can be appended to the
                    // query string in initData.
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = UrlEncodeUtils.toURLEncoded(beforecode);
                    initData(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Failed requests are ignored, leaving the same layout defaults on screen.
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });
    }

    public void initOnClick() {
        ivclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * Counts down to the epoch-second value exp, writing the remaining time plus "后可领取" into the
     * given view every second and dismissing the dialog when it ends.
     */
    private void startCountDown1(long exptime, final TextView tvRedpackcdown) {
        long nowtime = System.currentTimeMillis();
        long exp = 1619089111;
        long sumTime = exp - nowtime/1000;
        // No timer is created once the target has passed, so countDownTimer1 can remain null.
        if (sumTime>0) {
            countDownTimer1 = new CountDownTimer(sumTime*1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String showtime = TransMillsToMinUtils.timeParse(millisUntilFinished);
                    tvRedpackcdown.setText(showtime + "后可领取");
                }
                @Override
                public void onFinish() {
                    dismiss();
                }
            };
            countDownTimer1.start();
        }
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling stops pending ticks from updating the view or calling dismiss after the
        // dialog has stopped.
        if (countDownTimer1 != null) {
            countDownTimer1.cancel();
        }
    }
}
