/*
 * A popup listing what the user still lacks to claim one task's red packet: invites, rich level,
 * packet amount and a rider reward. onCreateView binds every view first, shows a preset amount for
 * the task, then starts two chained requests. getcode asks the server for its timestamp, signs
 * "selfid|timestamp" and passes the encoded code to initData. initData fetches the conditions for
 * taskid and fills the bound views and the rider image in its callback. The rider image comes from
 * the GetLevelResBean the caller hands in, indexed by the ride id the server returns.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetBagConditionBean;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.config.IpAddressContant;
import com.selnelor.tv.okhttpbean.response.BaseResp;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;
import com.selnelor.tv.utils.MD5Util;
import com.selnelor.tv.utils.UrlEncodeUtils;
import com.selnelor.tv.utils.okhttp.VolleyListener;
import com.selnelor.tv.utils.okhttp.VolleyListenerImp;
import com.selnelor.tv.utils.okhttp.VolleyRequest;

import org.json.JSONObject;

public class NotFinishMissionRedDialog extends BaseAlertDialog<NotFinishMissionRedDialog> {
    private Context ctx;
    /**
     * Picks the preset amount shown at first and is sent as the taskid query parameter.
     */
    private int taskid;
    private String selfid;

    public NotFinishMissionRedDialog(Context context,int taskid,String selfid,GetLevelResBean getLevelResBean) {
        super(context);
        this.mIsPopupStyle = true;
        this.ctx=context;
        this.taskid=taskid;
        this.selfid=selfid;
        this.getLevelResBean=getLevelResBean;

    }
    private TextView tvMyInvited;
    private TextView tvNeedInvited;
    private TextView tvMyRedLevel;
    private TextView tvNeedRedLevel;
    private TextView tvConRedNum;
    private TextView tvConRiderTime;
    private TextView tvRemark;

    private ImageView ivConRider;
    private ImageView ivClose;
    private LinearLayout ll_invite;

    /**
     * Field initializers run before the constructor body, so this null is always replaced by the
     * constructor's argument; dataOk reads its ride level list.
     */
    private GetLevelResBean getLevelResBean=null;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.not_finish_redpack_dialog,
                null);
        tvMyInvited = (TextView) rootView.findViewById(R.id.tv_my_invited);
        tvNeedInvited = (TextView) rootView.findViewById(R.id.tv_need_invited);
        tvMyRedLevel= (TextView) rootView.findViewById(R.id.tv_my_redbag_level);
        tvNeedRedLevel= (TextView) rootView.findViewById(R.id.tv_need_redbag_level);
        tvConRedNum = (TextView) rootView.findViewById(R.id.tv_con_redbag_num);
        tvConRiderTime= (TextView) rootView.findViewById(R.id.tv_con_rider_time);
        tvRemark = (TextView) rootView.findViewById(R.id.tv_need_invited_get);
        ivConRider = (ImageView) rootView.findViewById(R.id.iv_con_rider);
        ivClose = (ImageView) rootView.findViewById(R.id.iv_nomission_close);
        ll_invite = (LinearLayout) rootView.findViewById(R.id.ll_invite);
        // Task 1, 2 and 3 show 5.00, 10.00 and 20.00; any other id leaves the layout's text, and
        // dataOk later overwrites it with the server amount.
        switch (taskid){
            case 1:
                tvConRedNum.setText("5.00元");
                break;
            case 2:
                tvConRedNum.setText("10.00元");
                break;
            case 3:
                tvConRedNum.setText("20.00元");
                break;
        }
        // 获取签名码
        getcode();
        // Listeners are set only after all views are found, since they use ivClose and ll_invite.
        initOnClick();
        return rootView;

    }

    private void initData(String code) {
        // The signed code is appended right after the constant, then taskid as a second parameter,
        // e.g. code "abc" and task 2 end the URL with "abc&taskid=2".
        String url=IpAddressContant.getredbagcondition+code+"&taskid="+taskid;
        VolleyRequest volleyRequest=new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListenerImp<GetBagConditionBean>(ctx,GetBagConditionBean.class) {
            @Override
            public void dataOk(GetBagConditionBean getBagConditionBean) {
                // The user's own count is colored orange in front of the required count, e.g.
                // "1/3" with the 1 highlighted; the rich level line below uses the same form.
                tvMyInvited.setText(Html.fromHtml("<font color='#ff8b36'>"+getBagConditionBean.getResultData().getMyInviteMan()+"</font>"+"/"+getBagConditionBean.getResultData().getInviteMan()));
                tvNeedInvited.setText("邀请"+getBagConditionBean.getResultData().getInviteMan()+"名好友");
                tvMyRedLevel.setText(Html.fromHtml("<font color='#ff8b36'>"+getBagConditionBean.getResultData().getMyRichLevel()+"</font>"+"/"+getBagConditionBean.getResultData().getRichLevel()));
                tvNeedRedLevel.setText("达到"+getBagConditionBean.getResultData().getRichLevel()+"级");
                // The server's amount replaces the preset one, with ".00元" appended, so 10 shows
                // as "10.00元".
                tvConRedNum.setText(getBagConditionBean.getResultData().getMaxRedpack()+".00元");
                tvConRiderTime.setText("有效期"+getBagConditionBean.getResultData().getRideValidTime()+"天");
                tvRemark.setText(getBagConditionBean.getResultData().getRemark());

                // Ride ids above zero are treated as one-based and turned into list indexes: id 3
                // reads entry 2, while 0 stays 0 and reads the first entry.
                int riderlevel= getBagConditionBean.getResultData().getRideId();
                if(riderlevel>0){
                    riderlevel=riderlevel-1;
                }
                Glide.with(ctx).load(getLevelResBean.getRideLevelData().get(riderlevel).getPic_sta()).into(ivConRider);
            }
        });

    }


    private void getcode() {
        // Unlike NoMoneyDialog, the timestamp comes from the server rather than from the device
        // clock.
        final String url= IpAddressContant.baseUrl + "/api/sys/index.php?action=timestamp";
        VolleyRequest volleyRequest=new VolleyRequest(ctx,url,url);
        volleyRequest.setVolleyListener(new VolleyListener() {
            @Override
            public void okResp(BaseResp baseResp) {
                try {
                    JSONObject s= new JSONObject(baseResp.getS());
                    String systime=s.getString("timestamp");
                    // The signed text has the same "id|time" form that NoMoneyDialog builds.
                    String mix = selfid+"|"+systime;
                    String beforecode = MD5Util.encryptDES(mix).trim();
                    String code = UrlEncodeUtils.toURLEncoded(beforecode);
                    // initData runs only if parsing, signing and encoding all succeed; any
                    // exception ends the chain and the views keep their preset texts.
                    initData(code);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed timestamp request is ignored, so no condition request is made and the
            // preset texts remain.
            @Override
            public void onErrorResp(BaseResp baseResp) {

            }
        });

    }

    public void initOnClick(){
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share dialog opens on top of this one, which stays open behind it.
                MyIncomeShaeDialog myIncomeShaeDialog=new MyIncomeShaeDialog(ctx);
                myIncomeShaeDialog.show();
            }
        });
    }
    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }
}
