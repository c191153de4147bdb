/*
 * Colors the status bar, then inflates activity_register; the registration flow lives entirely in
 * that layout.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

public class RegisterActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
        setContentView(R.layout.activity_register);
    }
}
