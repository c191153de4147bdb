/*
 * Shows the VIP purchase screen as a swipe-back activity; the layout is inflated first and the
 * status bar is tinted to the title bar colour after.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

public class BuyVipActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyvip);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
    }
}
