/*
 * Inflates activity_rank_list without coloring the status bar; the rankings come from that
 * layout's contents.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;

/**
 * 排行榜: hosts RankListFragment (day / week / month contribution of the anchor aimmid).
 */
public class RankListActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_list);
    }
}
