/*
 * Colors the status bar before inflating activity_personal_data; editing happens entirely in
 * whatever that layout contains.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

/**
 * 编辑资料: hosts PersonalDataFragment (declared in activity_personal_data).
 */
public class PersonalDataActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_personal_data);
    }
}
