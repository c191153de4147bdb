/*
 * Displays the exchange screen in a swipe-back activity, setting the status bar to the title bar
 * colour before inflating activity_exchange_91y.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

/**
 * 云豆兑换
 */

public class Exchange91yActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_exchange_91y);
    }
}
