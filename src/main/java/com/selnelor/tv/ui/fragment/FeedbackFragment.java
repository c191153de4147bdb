/*
 * Lets the user report the target given by the "aimid" and "roomid" intent extras, picking one or
 * more reasons from five check boxes. onCreateView inflates and caches the view once. initRes sets
 * up the title bar and a top-right link that opens FeedBackNoticeActivity, and initClickEvent
 * wires the submit button. On submit, the checked reasons are joined with "|" and signed together
 * with the ids, a millisecond timestamp and the public key, then sent as a FeedBackReq.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.ErrorBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.FeedBackReq;
import com.selnelor.tv.ui.activity.FeedBackNoticeActivity;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

public class FeedbackFragment extends TTBasedFragment {

    private View curView = null;
    private CheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05 = null;
    private Button btFeedback = null;
    /**
     * Read from the host activity's intent on the first view creation; it is used both as the
     * report's userid and in the sign.
     */
    private String aimid;
    private String roomid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            aimid = getActivity().getIntent().getStringExtra("aimid");
            roomid = getActivity().getIntent().getStringExtra("roomid");
            curView = inflater.inflate(R.layout.fragment_feedback, topContentView);
            checkBox01 = (CheckBox) curView.findViewById(R.id.checkbox_01);
            checkBox02 = (CheckBox) curView.findViewById(R.id.checkbox_02);
            checkBox03 = (CheckBox) curView.findViewById(R.id.checkbox_03);
            checkBox04 = (CheckBox) curView.findViewById(R.id.checkbox_04);
            checkBox05 = (CheckBox) curView.findViewById(R.id.checkbox_05);
            btFeedback = (Button) curView.findViewById(R.id.bt_feedback_commit);
            initRes();
            initClickEvent();
        }
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // llBack and the title views come from TTBasedFragment; here the right-hand text becomes a
        // white 12sp link to the notice screen.
        tvTopCenter.setText("举报");
        tvTopRight.setVisibility(View.VISIBLE);
        tvTopRight.setText("举报须知");
        tvTopRight.setTextColor(Color.WHITE);
        tvTopRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FeedBackNoticeActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initClickEvent() {
        btFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reasons are appended in check-box order, each followed by "|", e.g. boxes 1 and
                // 3 give "色情暴力|侵犯版权|".
                String strClass = "";
                if (checkBox01.isChecked()) {
                    strClass += "色情暴力|";
                }
                if (checkBox02.isChecked()) {
                    strClass += "政治敏感|";
                }
                if (checkBox03.isChecked()) {
                    strClass += "侵犯版权|";
                }
                if (checkBox04.isChecked()) {
                    strClass += "广告传销|";
                }
                if (checkBox05.isChecked()) {
                    strClass += "其他|";
                }
                if (!checkBox01.isChecked() && !checkBox02.isChecked() && !checkBox03.isChecked() && !checkBox04.isChecked() && !checkBox05.isChecked()) {
                    ToastUtils.showTaost(getActivity(), "至少选择一项举报原因");
                } else {
                    // Drops the trailing separator, so the example becomes "色情暴力|侵犯版权"; in this
                    // branch at least one box is checked, so the string is never empty here.
                    if (strClass.length() >= 1) {
                        strClass = strClass.substring(0, strClass.length() - 1);
                    }
                    String httpurl = IpAddressContant.feedback;         //地址
                    long time = System.currentTimeMillis();
                    // The sign uses the URL-encoded reasons, while setClassX sends them unencoded;
                    // the same millisecond time goes into both the sign and the time field.
                    String sign = MD5Util.md5Hex(aimid + roomid + MD5Util.toURLEncoded(strClass) + time + IpAddressContant.publicKey);
                    final String finalStrClass = strClass;
                    FeedBackReq feedBackReq = new FeedBackReq();
                    feedBackReq.setAction("report");
                    feedBackReq.setUserid(aimid);
                    feedBackReq.setRoomid(roomid);
                    feedBackReq.setClassX(finalStrClass);
                    feedBackReq.setTime(String.valueOf(time));
                    feedBackReq.setSign(sign);
                    // The listener overrides only dataOk, which shows the server's message and
                    // then closes the activity.
                    VolleyRequest volleyRequest = new VolleyRequest(getActivity(), httpurl, httpurl, feedBackReq);
                    volleyRequest.setVolleyListener(new VolleyListenerImp<ErrorBean>(getActivity(), ErrorBean.class) {
                        @Override
                        public void dataOk(ErrorBean obj) {
                            ToastUtils.showTaost(getActivity(), obj.getResultMsg());
                            getActivity().finish();
                        }
                    });
                }
            }
        });
    }
}
