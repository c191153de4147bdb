/*
 * Shows activity_my_bag in a plain Activity without swipe-back, after colouring the status bar
 * with the title-bar colour.
 */
package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.selnelor.tv.R;
import com.selnelor.tv.utils.StatusBarUtils;

public class MyBagActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.setStatusBarColor(this, R.color.color_title_bar);
		setContentView(R.layout.activity_my_bag);
	}

}
