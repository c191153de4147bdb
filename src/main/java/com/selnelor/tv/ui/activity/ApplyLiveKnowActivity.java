/*
 * Shows the notice a user must accept before applying to go live. onCreate sets up the title bar
 * and reads the stored user id from preferences. Tapping the have-read text goes on to
 * ApplyLiveActivity only while the agreement checkbox is ticked, and the back button just closes
 * the screen.
 */
package com.selnelor.tv.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.LogUtils;
import com.selnelor.tv.utils.SPUtils;
import com.selnelor.tv.utils.StatusBarUtils;
import com.selnelor.tv.utils.ToastUtils;

public class ApplyLiveKnowActivity extends SwipeBackActivity {
    @Bind(R.id.base_back)
    LinearLayout baseBack;
    @Bind(R.id.tv_top_center)
    TextView tvTopCenter;
    @Bind(R.id.check_agree_clause)
    CheckBox checkBox;
    @Bind(R.id.tv_hadRead)
    TextView tv_hadRead;
    private String userid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setTitleBarTransparent(this);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_apply_liveknow);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout, and tvTopCenter is null until this call.
        ButterKnife.bind(this);
        tvTopCenter.setText("开播申请须知");
        parseIntent();
    }


    private void parseIntent() {
        // Reads the id stored under the key "id", falling back to an empty string when nothing is
        // saved.
        userid = (String) SPUtils.getParam(this, "id", "");
        LogUtils.loge("userId  --  " + userid);
    }

    /**
     * Starts this screen with an explicit intent that carries no extras.
     */
    public static void start(
            Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ApplyLiveKnowActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.base_back, R.id.tv_hadRead})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_back:
                finish();
                break;
            case R.id.tv_hadRead:
                // After ApplyLiveActivity is launched this screen finishes, so going back does not
                // return here. With the box unchecked, a toast asks the user to agree first and
                // nothing else happens.
                if (checkBox.isChecked()) {
                    if (userid != null) {
                        ApplyLiveActivity.start(this);
                        finish();
                    }
                } else {
                    ToastUtils.showTaost(this, "请先勾选同意开播协议");
                }
                break;
        }
    }
}
