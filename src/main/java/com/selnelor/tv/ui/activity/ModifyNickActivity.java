/*
 * Opens a swipe-back screen that colours the status bar with the title-bar colour and inflates
 * activity_modify_nick, with no other logic.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

public class ModifyNickActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
		setContentView(R.layout.activity_modify_nick);
	}
}
