/*
 * Builds the friend page of the red-pack dialog: it inflates its layout and shows the bean's task
 * details in a vertical RecyclerView, with rows rendered by RedBagFriendAdapter from the passed
 * level data.
 */
package com.selnelor.tv.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelor.tv.R;
import com.selnelor.tv.bean.GetLevelResBean;
import com.selnelor.tv.bean.RoomRedPackBean;
import com.selnelor.tv.ui.adapter.RedBagFriendAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *      desc  : 红包弹框好友页
 * </pre>
 */

public class RedDialogFriendView
{
	private final RecyclerView rvMyFriendsList;
	private final View rootView;
	private TextView tvTips;
	private Context context;
	/**
	 * This view's own list, filled from the bean's task details, so the adapter is not bound to
	 * the bean's list instance.
	 */
	private final List<RoomRedPackBean.ResultDataBean.TaskDetailBean> friendList;

	public RedDialogFriendView(Context ctx, RoomRedPackBean roomRedPackBean, GetLevelResBean getLevelResBean)
	{
		this.context = ctx;
		rootView = View.inflate(ctx, R.layout.layout_reddialog_friend, null);
		rvMyFriendsList = (RecyclerView) rootView.findViewById(R.id.my_friends_list);
		// Row taps are accepted but do nothing.
		RedBagFriendAdapter.OnItemClickListener onItemClickListenerFriend = new RedBagFriendAdapter.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
			}
		};
		friendList = new ArrayList<>();
		friendList.clear();
		friendList.addAll(roomRedPackBean.getResultData().getTaskDetail());
		RedBagFriendAdapter redBagFriendAdapter = new
				RedBagFriendAdapter(
				context,
				onItemClickListenerFriend,
				friendList, getLevelResBean
		);
		LinearLayoutManager friend_linearLayoutManager = new LinearLayoutManager(ctx);
		friend_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvMyFriendsList.setLayoutManager(friend_linearLayoutManager);
		rvMyFriendsList.setAdapter(redBagFriendAdapter);
	}

	/**
	 * Returns the inflated page for the caller to place in the dialog.
	 */
	public View getView()
	{
		return rootView;
	}
}
