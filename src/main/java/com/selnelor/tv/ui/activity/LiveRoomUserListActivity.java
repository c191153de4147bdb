/*
 * Inflates activity_live_room_user_list with no setup of its own; everything shown comes from that
 * layout's contents.
 */
package com.selnelor.tv.ui.activity;

import android.os.Bundle;

import com.selnelor.tv.R;

/**
 * 房间用户列表: hosts LiveRoomUserListFragment, fed by the room's sticky events.
 */
public class LiveRoomUserListActivity extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_room_user_list);
    }
}
