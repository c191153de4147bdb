/*
 * A bottom sheet of moderator actions against one user in a room, each sent over the socket
 * Client. Every action calls AuthorityOpera with 300, the target id from the constructor and a
 * per-row operation number: 3 for no talking, 11 for the close id row, 12 for closing video and 5
 * for kicking out. Each send runs on a new thread, so the click handler returns at once and the
 * sheet can dismiss without waiting. Kicking out first asks for confirmation in a separate
 * AlertDialog and is the only path that tells the user when the client is disconnected.
 */
package com.selnelor.tv.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.dialog.widget.base.BottomBaseDialog;
import com.selnelor.tv.utils.ToastUtils;

/**
 * 操作的下拉列表
 */
public class OperatorListDialog extends BottomBaseDialog<OperatorListDialog> {
    private Client client;
    /**
     * Holds the aimId constructor argument; every operation is sent against this id.
     */
    private int admin_id;
    private Context ctx;
    private ViewGroup vgKickOut, vgNoTalking, vgCloseId, vgCloseVideo,
            vgSetManager;

    public OperatorListDialog(Context context, Client client, int aimId) {
        super(context);
        this.client = client;
        this.ctx = context;
        this.admin_id = aimId;
    }

    @Override
    public View onCreateView() {
        View rootView = View.inflate(mContext, R.layout.dialog_operator,
                null);

        vgKickOut = (ViewGroup) rootView.findViewById(R.id.kick_out);
        vgNoTalking = (ViewGroup) rootView.findViewById(R.id.no_talking);
        vgCloseId = (ViewGroup) rootView.findViewById(R.id.close_id);
        vgCloseVideo = (ViewGroup) rootView.findViewById(R.id.close_video);
        vgSetManager = (ViewGroup) rootView.findViewById(R.id.room_manager);
        return rootView;
    }

    @Override
    public void setUiBeforShow() {
        // Kicking out does not dismiss this sheet; it stays open behind the confirmation dialog.
        vgKickOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showKickOutDialog();
            }
        });

        vgNoTalking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // When the client is not connected nothing is sent and no message is
                        // shown.
                        if (client.isConnected())
                            client.AuthorityOpera(300, admin_id, 3);
                    }
                }).start();
                // Dismissal happens at once, before the background send has necessarily run.
                dismiss();

            }
        });

        vgCloseId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (client.isConnected())
                            client.AuthorityOpera(300, admin_id, 11);
                    }
                }).start();
                dismiss();

            }
        });

        vgCloseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (client.isConnected())
                            client.AuthorityOpera(300, admin_id, 12);
                    }
                }).start();
                dismiss();


            }
        });
    }

    private void showKickOutDialog() {

        // Wrapping the context in the Holo Light dialog theme styles the builder's buttons and
        // frame with that theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(ctx, android.R.style.Theme_Holo_Light_Dialog));
        LayoutInflater layoutInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = layoutInflater
                .inflate(R.layout.custom_dialog, null);
        TextView textMsg = (TextView) dialog_view
                .findViewById(R.id.dialog_message);
        TextView title= (TextView) dialog_view.findViewById(R.id.dialog_title);
        title.setVisibility(View.VISIBLE);
        title.setText("提示");
        textMsg.setText("你确定要踢出该用户吗?");
        textMsg.setTextColor(Color.parseColor("#666666"));
        builder.setView(dialog_view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes first; the kick is then sent on its own thread.
                dialog.dismiss();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (client.isConnected()) {
                            client.AuthorityOpera(300, admin_id, 5);
                        } else {
                            // Only here does a disconnected client produce a failure message
                            // instead of doing nothing.
                            ToastUtils.showTaost(ctx, "操作失败！");
                        }
                    }
                }).start();

            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // This confirmation is a plain AlertDialog, independent of the bottom sheet's own show and
        // dismiss.
        Dialog noticeDialog = builder.create();
        noticeDialog.show();

    }

}
