/*
 * Colors the status bar before inflating activity_my_red_bag; the intent extras are left for
 * whatever that layout hosts to read.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

/**
 * 我的收益 (红包): hosts RedBagFragment, which reads the extras strlevelbean and needguide.
 */

public class MyRedBagActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_my_red_bag);
    }
}
