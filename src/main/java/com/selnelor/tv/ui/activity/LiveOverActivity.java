/*
 * Builds the end-of-live screen from a JSON room record passed in the "roommsgjson" extra. Gson
 * parses the record into RoomMsgFromListBean, which fills two labels. The back button returns to
 * MainActivity.
 */
package com.selnelor.tv.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.RoomMsgFromListBean;

/**
 * 直播已结束: shown when the live ends; names the anchor of the room (roommsgjson) and, where the
 * caller's room data has it (a viewer's RoomMsgFromListBean, not an anchor's StartLivingResp), the
 * viewer count, and leads back to the home page.
 */
public class LiveOverActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_over);
        // A missing extra makes Gson return null, so the null check below skips both labels and
        // the layout text stays.
        RoomMsgFromListBean room = new Gson().fromJson(getIntent().getStringExtra("roommsgjson"), RoomMsgFromListBean.class);
        TextView tvName = (TextView) findViewById(R.id.tv_live_over_name);
        TextView tvNum = (TextView) findViewById(R.id.tv_live_over_num);
        if (room != null) {
            tvName.setText(room.getNickname());
            // The count is appended only when present, so "120" shows as "120人看过"; otherwise tvNum
            // keeps its layout text.
            if (room.getOnlinenum() != null) {
                tvNum.setText(room.getOnlinenum() + "人看过");
            }
        }
        findViewById(R.id.bt_live_over_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LiveOverActivity.this, MainActivity.class));
                // Finishing after starting MainActivity keeps this screen off the back stack.
                finish();
            }
        });
    }
}
