/*
 * Lets the user change their nickname, either for free or for a price confirmed in a dialog.
 * onCreate reads the current nickname, user id, level JSON, free flag and price from the hosting
 * activity's intent. onCreateView builds the form once and prefills it. The top-right save text
 * either sends the change directly or first asks for confirmation. The request is signed with a
 * timestamp and a shared key. On success the screen closes and reopens PersonalDataActivity with
 * the free flag forced to "0".
 */
package com.selnelor.tv.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.ModifyMsgBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.request.FeedBackReq;
import com.selnelor.tv.ui.activity.PersonalDataActivity;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.ToastUtils;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

/**
 * 修改昵称的 fragment
 */
public class ModifyNickFragment extends TTBasedFragment {

    /**
     * Cached across onCreateView calls so the form, its listeners and any typed text survive when
     * the fragment's view is recreated.
     */
    private View curView = null;
    private String nickname;
    private EditText etEditNick = null;
    private String isfree;
    private String userid;
    private String strlevel;
    private String modifynicknameprice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All values come from the activity's intent, not from fragment arguments; a missing extra
        // leaves the field null.
        nickname = getActivity().getIntent().getStringExtra("nickname");
        userid = getActivity().getIntent().getStringExtra("userid");
        strlevel = getActivity().getIntent().getStringExtra("strlevelbean");
        isfree = getActivity().getIntent().getStringExtra("isfree");
        modifynicknameprice = getActivity().getIntent().getStringExtra("modifynicknameprice");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused view may still be attached to its old parent, and a View can have only one
        // parent, so it is detached before being returned again.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            // Inflating with a non-null root attaches the layout to topContentView and returns
            // that root, so curView is topContentView itself and later findViewById calls search
            // inside it.
            curView = inflater.inflate(R.layout.fragment_modify_nick, topContentView);
            etEditNick = (EditText) curView.findViewById(R.id.editText_nick);
            initRes();
            initClickEvent();
            // Must run after initRes has put the nickname into the field, so the cursor lands
            // after the existing text and typing appends to it.
            SetSelectionToEnd();
        }
        return curView;
    }

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // The top-right view ends up visible with the save text, and it acts as the save button
        // wired in initClickEvent.
        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("修改昵称");

        etEditNick.setText(nickname);

        tvTopRight.setText("保存");
        tvTopRight.setVisibility(View.VISIBLE);
    }

    /**
     * 设置游标到末尾
     */
    public void SetSelectionToEnd() {
        String strText = etEditNick.getText().toString();
        etEditNick.setSelection(strText.length());
    }

    private void initClickEvent() {
        tvTopRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "1" counts as free; null or any other value takes the paid
                // path with a confirmation dialog.
                if ("1".equals(isfree)) {//免费修改
                    modifyNicknameRequest();
                } else {//付费修改，先确认
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog));
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    //重要：此处第二个参数固定为null
                    View dialog_view = inflater.inflate(R.layout.custom_dialog, null);
                    TextView textMsg = (TextView) dialog_view.findViewById(R.id.dialog_message);
                    TextView title = (TextView) dialog_view.findViewById(R.id.dialog_title);
                    title.setVisibility(View.VISIBLE);
                    title.setText("提示");

                    textMsg.setText("您确定花费" + modifynicknameprice + "云豆修改昵称吗?");
                    textMsg.setTextColor(Color.parseColor("#666666"));
                    builder.setView(dialog_view);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog is closed before the request is sent, so a slow network
                            // call does not leave it on screen.
                            dialog.dismiss();
                            modifyNicknameRequest();

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    final Dialog noticeDialog = builder.create();
                    noticeDialog.show();


                }
            }
        });
    }

    public void modifyNicknameRequest() {
        // Trimming means input made only of spaces counts as empty, shows the toast and sends
        // nothing.
        String value = etEditNick.getText().toString().trim();
        if (TextUtils.isEmpty(value)) {
            ToastUtils.showTaost(getActivity(), "不能为空");
        } else {
            long time = System.currentTimeMillis();
            // The time is in milliseconds and the same value is sent in the time field. For user
            // "42" at 1700000000000 the digest covers "42nick1700000000000" followed by the public
            // key.
            String sign = MD5Util.md5Hex(userid + "nick" + time + IpAddressContant.publicKey);
            String httpurl = IpAddressContant.changemembermsg;
            FeedBackReq req = new FeedBackReq();
            req.setAction("modify");
            req.setUserid(userid);
            req.setClassX("nick");
            req.setValue(value);
            req.setTime(String.valueOf(time));
            req.setSign(sign);
            VolleyRequest mVolleyRequest = new VolleyRequest(getActivity(), httpurl, httpurl, req);
            // dataOk receives the response already parsed as ModifyMsgBean, and its result message
            // is shown to the user.
            mVolleyRequest.setVolleyListener(new VolleyListenerImp<ModifyMsgBean>(getActivity(), ModifyMsgBean.class) {
                @Override
                public void dataOk(ModifyMsgBean modifyMsgBean) {
                    ToastUtils.showTaost(getActivity(), modifyMsgBean.getResultMsg());
                    // finish() only schedules the close, so getActivity() is still usable below to
                    // build and start the intent.
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), PersonalDataActivity.class);
                    intent.putExtra("selfid", userid);
                    intent.putExtra("strlevelbean", strlevel);
                    // After one change the reopened profile screen is told the next change is no
                    // longer free.
                    intent.putExtra("isfree", "0");
                    intent.putExtra("modifynicknameprice", modifynicknameprice);
                    startActivity(intent);
                }
            });

        }
    }

    OnModifyNIck onModifyNIck;

    public void setOnModifyNIck(OnModifyNIck onModifyNIck) {
        this.onModifyNIck = onModifyNIck;
    }

    /**
     * Callback type for handing a nickname string to a listener registered through
     * setOnModifyNIck.
     */
    public interface OnModifyNIck {
        void getnickname(String nickname);
    }

}
