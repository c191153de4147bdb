/*
 * Bottom-anchored settings sheet for a live broadcaster with three toggles: the beauty filter, the
 * flash and the camera switch. Each toggle is sent to a static SPManager call and mirrored in an
 * icon. onCreateView inflates the layout and looks up the views, and setUiBeforShow then gives
 * them all the one shared click listener, so the views must exist before setUiBeforShow runs.
 * hasMeiYan, isFlash and mCurrentCameraId are the only local record of stream state and are never
 * read back from SPManager, so they start from assumed defaults: beauty on, flash off, front
 * camera.
 */
package com.selnelor.tv.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridelix.StreamPusher.sdk.SPManager;
import com.selnelor.tv.R;
import com.selnelor.tv.ui.animation.BaseAnimatorSet;
import com.selnelor.tv.ui.animation.FadeEnter.FadeEnter;
import com.selnelor.tv.ui.animation.FlipEnter.FlipVerticalSwingEnter;
import com.selnelor.tv.ui.dialog.widget.base.BottomBaseDialog;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.ToastUtils;

public class LiveMasterSettingDialog extends BottomBaseDialog<LiveMasterSettingDialog> {

    ImageView ivShareClose = null;
    BaseAnimatorSet mBasIn = new FadeEnter();
    /**
     * Holds the Camera.CameraInfo facing constants, 0 for CAMERA_FACING_BACK and 1 for
     * CAMERA_FACING_FRONT; both the flash and the camera branches of the click listener read it.
     */
    private int mCurrentCameraId = 1;// 0后置 1前置
    private Context ctx;

    private LinearLayout ll_meiyan, ll_flash, ll_camera;
    private ImageView iv_meiyan, iv_flash, iv_camera;
    /**
     * Used as the bottom padding in onStart; it stays 0 when the two-argument constructor is used.
     */
    private int llMeasureHeight;
    private Activity activity;

    /**
     * Starts as BEAUTYB together with hasMeiYan true, the filter state assumed when the dialog
     * opens; each tap on ll_meiyan flips both of them.
     */
    SPManager.FilterType filterType = SPManager.FilterType.BEAUTYB;
    private boolean hasMeiYan = true;
    private boolean isFlash = false;

    /**
     * 构造方法
     *
     * @param context
     * @param animateView
     */
    public LiveMasterSettingDialog(Context context, View animateView) {
        super(context, animateView);
        this.ctx = context;
    }

    /**
     * Constructor for the bottom sheet: activity is the context for the flash toast, and
     * llMeasureHeight becomes the bottom padding applied in onStart.
     */
    public LiveMasterSettingDialog(Context context, Activity activity, int llMeasureHeight) {
        super(context);
        this.ctx = context;
        this.activity = activity;
        this.llMeasureHeight = llMeasureHeight;
    }


    @Override
    public View onCreateView() {
        showAnim(new FlipVerticalSwingEnter());
        dismissAnim(null);
        View inflate = View.inflate(mContext,
                R.layout.live_master_seting_dialog_share, null);
        showAnim(mBasIn);
        // 关闭对话框
        ivShareClose = (ImageView) inflate.findViewById(R.id.share_close);

        //美颜
        ll_meiyan = (LinearLayout) inflate.findViewById(R.id.ll_meiyan);
        //闪光
        ll_flash = (LinearLayout) inflate.findViewById(R.id.ll_flash);
        //摄像头
        ll_camera = (LinearLayout) inflate.findViewById(R.id.ll_camera);
        //美颜图片
        iv_meiyan = (ImageView) inflate.findViewById(R.id.iv_meiyan);
        //闪光图片
        iv_flash = (ImageView) inflate.findViewById(R.id.iv_flash);
        //摄像头图片
        iv_camera = (ImageView) inflate.findViewById(R.id.iv_camera);

        return inflate;
    }


    @Override
    public void setUiBeforShow() {

        //关闭对话框
        ivShareClose.setOnClickListener(onClickListener);
        //美颜开关
        ll_meiyan.setOnClickListener(onClickListener);
        //闪光灯开关
        ll_flash.setOnClickListener(onClickListener);
        //切换摄像头
        ll_camera.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all four views and branches on the clicked view's id; ids without a case
     * fall through and do nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.share_close:    // 关闭对话框
                    dismiss();
                    break;
                case R.id.ll_meiyan://美颜
                    if (hasMeiYan) {
                        filterType = SPManager.FilterType.NONE;
                        SPManager.switchFilter(filterType);
                        hasMeiYan = false;
                        iv_meiyan.setImageResource(R.mipmap.close_face);
                    } else {
                        filterType = SPManager.FilterType.BEAUTYB;
                        SPManager.switchFilter(filterType);
                        hasMeiYan = true;
                        iv_meiyan.setImageResource(R.mipmap.open_face);
                    }
                    break;
                case R.id.ll_flash://闪光灯
                    // Flash is refused while the front camera (1) is active, so isFlash can only
                    // change while the back camera is selected.
                    if (mCurrentCameraId == 1) {
                        ToastUtils.showTaost(activity, "前置摄像头不能开闪光灯");
                    } else {
                        if (isFlash) {
                            SPManager.flashCamera(0);
                            isFlash = false;
                            iv_flash.setImageResource(R.mipmap.close_flash);
                        } else {
                            SPManager.flashCamera(1);
                            iv_flash.setImageResource(R.mipmap.open_flash);
                            isFlash = true;
                        }
                    }
                    break;
                case R.id.ll_camera://摄像头
                    // The local camera id flips only when SPManager reports success, so a failed
                    // switch leaves both the id and the icon unchanged.
                    boolean switchSuccess = SPManager.switchCamera();
                    if (switchSuccess) {
                        // Toggles between the facing constants: 1 (front) becomes 0 (back), and 0
                        // becomes 1.
                        mCurrentCameraId = mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                        LogUtils.loge("mCurrentCameraid  " + mCurrentCameraId);
                        if (mCurrentCameraId == 0) {
                            iv_camera.setImageResource(R.mipmap.open_camera);
                        } else {
                            iv_camera.setImageResource(R.mipmap.close_camera);
                            // Moving to the front camera clears isFlash without calling
                            // flashCamera, so the first flash tap after returning to the back
                            // camera sends flashCamera(1).
                            isFlash = false;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after super.onStart so these settings replace what the base class applied: the top
        // container fills the window and pushes its content to the bottom edge.
        mLlTop.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlTop.setGravity(Gravity.BOTTOM);
        getWindow().setGravity(Gravity.BOTTOM);
        // Keeps the base padding on three sides but lifts the content llMeasureHeight pixels off
        // the bottom; for example, 120 places the sheet 120 px above the window edge.
        mLlTop.setPadding(mLeft, mTop, mRight, llMeasureHeight);
        Window mywindow = getWindow();
        WindowManager.LayoutParams lp = mywindow.getAttributes();
        // A dimAmount of 0 leaves the content behind the dialog undimmed.
        lp.dimAmount = 0f;
        mywindow.setAttributes(lp);
    }

}
