/*
 * Colors the status bar, then inflates activity_my_follow; there is no other logic, so the page's
 * behavior lives in that layout.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

/**
 * 我的关注: hosts MyFollowFragment (declared in activity_my_follow).
 */
public class MyFollowActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_my_follow);
    }
}
