/*
 * Edits the user's personal signature: the current value is prefilled from intent extras, and the
 * top-right "save" button posts a signed modify request. On success the screen finishes and a
 * fresh PersonalDataActivity is started with the same user extras. The view is inflated once and
 * reused on later onCreateView calls.
 */
package com.selnelor.tv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selnelor.tv.DianjingApp;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.ModifyMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.FeedBackReq;
import com.selnelor.tv.ui.activity.PersonalDataActivity;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

public class ModifyMarkFragment extends TTBasedFragment {
    private View curView = null;
    private String userid;
    private String signature;
    private String strlevel;
    private String isfree;
    private String modifynicknameprice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read in onCreate, which runs before onCreateView, so signature is ready for
        // initRes to prefill.
        userid=getActivity().getIntent().getStringExtra("userid");
        signature=getActivity().getIntent().getStringExtra("signature");
        strlevel=getActivity().getIntent().getStringExtra("strlevelbean");
        isfree=getActivity().getIntent().getStringExtra("isfree");
        modifynicknameprice=getActivity().getIntent().getStringExtra("modifynicknameprice");
    }

    private EditText etEditMark=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (curView != null) {
            // A cached view must be detached from its old parent before it is returned again.
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            curView = inflater.inflate(R.layout.fragment_modify_mark,
                    topContentView);
            etEditMark=(EditText)curView.findViewById(R.id.editText_mark);
            // The order matters: initRes puts the signature text in place before SetSelectionToEnd
            // measures it.
            initRes();
            initClickEvent();
            SetSelectionToEnd();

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

        // The button is hidden and then shown again below with the save label, so its final state
        // is visible.
        tvTopRight.setVisibility(View.GONE);

        tvTopCenter.setText("个性签名");

        etEditMark.setText(signature);

        tvTopRight.setText("保存");
        tvTopRight.setVisibility(View.VISIBLE);
    }

    public void SetSelectionToEnd(){
        String strText=etEditMark.getText().toString();
        // Places the caret after the prefilled text, so typing appends to it.
        etEditMark.setSelection(strText.length());
    }

    private void initClickEvent() {
        tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value=etEditMark.getText().toString().trim();
                // A value that is empty after trimming is rejected with a toast and no request is
                // sent.
                if (TextUtils.isEmpty(value)){
                    ToastUtils.showTaost(DianjingApp.getAppContext(), "不能为空");
                }else {
                    //获取当前系统时间
                    long time= System.currentTimeMillis();
                    //生成sign
                    String sign= MD5Util.md5Hex(userid + "signature" + time + IpAddressContant.publicKey);
                    //post请求的地址
                    String httpurl=IpAddressContant.changemembermsg;
                    //创建POST请求
                    FeedBackReq feedBackReq=new FeedBackReq();
                    //设置请求参数
                    feedBackReq.setAction("modify");
                    // The sign covers userid, the literal "signature" and the time, but not value:
                    // with userid "7" and time 123, the input is "7signature123" followed by
                    // publicKey. The time string sent below must be that same millisecond value.
                    feedBackReq.setUserid(userid);
                    feedBackReq.setClassX("signature");
                    feedBackReq.setValue(value);
                    feedBackReq.setTime(String.valueOf(time));
                    feedBackReq.setSign(sign);
                    // The same URL is passed for both URL arguments.
                    VolleyRequest volleyRequest=new VolleyRequest(getActivity(),httpurl,httpurl,feedBackReq);
                    volleyRequest.setVolleyListener(new VolleyListenerImp<ModifyMsgBean>(getActivity(), ModifyMsgBean.class) {
                        @Override
                        public void dataOk(ModifyMsgBean modifyMsgBean) {
                            ToastUtils.showTaost(DianjingApp.getAppContext(), modifyMsgBean.getResultMsg());
                            getActivity().finish();
                            Intent intent=new Intent(getActivity(), PersonalDataActivity.class);
                            intent.putExtra("selfid", userid);
                            intent.putExtra("strlevelbean", strlevel);
                            intent.putExtra("isfree", isfree);
                            intent.putExtra("modifynicknameprice", modifynicknameprice);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
