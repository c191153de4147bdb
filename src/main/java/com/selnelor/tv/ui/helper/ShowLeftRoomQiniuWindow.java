/*
 * Shows a centred confirmation popup for leaving the room in LiveMasterQiNiuActivity. The close
 * and cancel controls just dismiss the popup. Confirm calls OnStreamClose.streamClose() and leaves
 * dismissing to that callback. While the popup is open, the activity window is dimmed to half
 * opacity, and it is restored when the popup is dismissed.
 */
package com.selnelor.tv.ui.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.selnelor.tv.Interface.OnStreamClose;
import com.selnelor.tv.R;
import com.selnelor.tv.ui.activity.LiveMasterQiNiuActivity;

public class ShowLeftRoomQiniuWindow {

    Context ctx;
    LiveMasterQiNiuActivity activity;
    View v;
    OnStreamClose onStreamClose;

    /**
     * v is the anchor whose window token places the popup; activity supplies the window that gets
     * dimmed.
     */
    public ShowLeftRoomQiniuWindow(Context ctx, LiveMasterQiNiuActivity activity, View v, OnStreamClose onStreamClose) {
        this.ctx = ctx;
        this.activity = activity;
        this.v = v;
        this.onStreamClose = onStreamClose;
    }

    public void showPop() {

        View popView = LayoutInflater.from(ctx).inflate(R.layout.video_left_room_view, null);
        ImageView ivClose = (ImageView) popView.findViewById(R.id.iv_left_room_close);
        Button btConf = (Button) popView.findViewById(R.id.bt_left_room_conf);
        Button btCanc = (Button) popView.findViewById(R.id.bt_left_room_cancel);


        // The final true makes the popup focusable at creation; the setFocusable call below
        // repeats that.
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setAnimationStyle(R.style.AnimPopwin);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Shown at the centre of the anchor's window with no offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        //点击ivClose对应的事件，点击关闭按钮，关闭popupwindow窗口
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //点击btCanc对应的事件，关闭popupwindow窗口
        btCanc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //点击btConf对应的事件，点击确定，通知关闭直播流
        btConf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the popup here, so the dim stays until the streamClose
                // handler or something else closes it.
                onStreamClose.streamClose();
            }
        });

        //触摸事件不拦截
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the popup process every touch in its normal way.
                return false;
            }
        });

        //弹出popup时全屏透明度设为半透明
        backgroundAlpha(0.5f);
        //点击主界面popup消失事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            //关闭popupwindow的监听事件
            @Override
            public void onDismiss() {


            }
        });
        //点击主界面popup消失，透明度恢复
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A PopupWindow keeps only one dismiss listener, so this one replaces the empty
                // listener above and undoes the 0.5 dim on any dismissal.
                backgroundAlpha(1f);
            }
        });

    }

    //设置透明度方法
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, so everything behind the popup fades
        // together.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
//        0.0全透明~1.0全不透明
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
