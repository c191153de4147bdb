/*
 * Popup card that shows network diagnostics for a room: the room id, the viewer's id, the viewer's
 * network source and the anchor's network source. All values arrive through the constructor and
 * are written into the views once, in onCreateView. onCreateView then calls initOnClick, which
 * gives the two close controls listeners that only dismiss the dialog.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.media.IjkVideoView;
import com.selnelor.tv.ui.dialog.widget.internal.BaseAlertDialog;

public class NetInfoDialog extends BaseAlertDialog<NetInfoDialog> {

    private String roomid, ispname, actispname;
    private TextView tvNetOK = null;// 我知道啦！
    private ViewGroup vgNetClose = null;// 关闭网络环弹层

    private TextView tvAnchorNetInfoType = null;// 移场网络来源 
    private TextView tvroomid = null;// 房间号
    private TextView tvAnchorFirstVideoIp = null; //主播首次推视频IP地址
    private TextView tvAnchorTransferIp = null;   //移场推视频IP地址
    private TextView tvAnchorMissPackage = null;  //丢包率 
    private TextView tvUserId = null;  //观众ID
    private TextView tvUserNetInfoType = null;// 观众网络来源 
    private TextView tvUserFirstVideoIp = null; //观众首次视频IP地址
    private TextView tvUserTransferIp = null;   //观众移场视频IP地址
    private TextView tvUserMissPackage = null;  //观众丢包率 
    private IjkVideoView mVideoView;
    private String selfid;
    private TableLayout hudview;
    private int port;

    /**
     * 构造方法
     *
     * @param context
     * @param roomid
     * @param ispName
     */
    public NetInfoDialog(Context context, String roomid, String ispName,String actispname,
                         IjkVideoView mVideoView, TableLayout hudview, String selfid, int port) {
        super(context);
        mIsPopupStyle = true;
        this.roomid = roomid;
        this.ispname = ispName;
        this.actispname = actispname;
        this.mVideoView = mVideoView;
        this.hudview = hudview;
        this.selfid = selfid;
        this.port = port;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(mContext, R.layout.net_info_dialog, null);
        tvNetOK = (TextView) inflate.findViewById(R.id.net_info_ok); // 我知道啦！
        vgNetClose = (ViewGroup) inflate.findViewById(R.id.net_info_close); // 关闭网络环弹层

        tvAnchorNetInfoType = (TextView) inflate.findViewById(R.id.anchor_net_type);  // 移场网络来源 
        tvroomid = (TextView) inflate.findViewById(R.id.msg_card_roomid);  // 房间号
        tvUserId = (TextView) inflate.findViewById(R.id.user_id);// 观众id
        tvUserNetInfoType = (TextView) inflate.findViewById(R.id.user_net_type);  //  观众网络来源

        // selfid fills the viewer id and ispname fills the viewer's network source; the anchor's
        // source, actispname, is written below depending on port.
        tvUserId.setText(selfid);
        tvUserNetInfoType.setText(ispname);
        // Port 30000 adds a trailing period to the anchor's network source, so "X" is shown as
        // "X."; any other port shows the name unchanged.
        if (port == 30000){
            tvAnchorNetInfoType.setText(actispname + ".");
        } else {
            tvAnchorNetInfoType.setText(actispname);
        }

        tvroomid.setText(roomid);

        initOnClick();
        return inflate;
    }

    /**
     * Must run after onCreateView has assigned tvNetOK and vgNetClose, since both start as null.
     * Neither control reports anything back to the caller.
     */
    public void initOnClick() {
        tvNetOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        vgNetClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
    }
}
