/*
 * Shows the members of a live room in a four-column grid and lets the user filter them by
 * nickname; tapping a member opens a ShowRoomMsgCard popup for that user. The socket client, the
 * card-click callback, the room activity and the member list all arrive as sticky EventBus events,
 * which are stored in fields and read later by the click handlers. Room id, own id and level come
 * from the host activity's intent extras. The view is inflated once and cached in curView, and
 * later onCreateView calls detach and reuse it. A search swaps visibility between the full list
 * and a separate result list.
 */
package com.selnelor.tv.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.tv.Interface.OnRoomCardClick;
import com.selnelor.tv.Interface.OnUserListActivityClick;
import com.selnelor.tv.R;
import com.selnelor.tv.bean.LiveRoomUserListBean;
import com.selnelor.tv.event.ClientPoint;
import com.selnelor.tv.event.OnroomclickPoint;
import com.selnelor.tv.event.TransActivity;
import com.selnelor.tv.event.UserList;
import com.selnelor.tv.socket.Client;
import com.selnelor.tv.ui.adapter.UserListRecyclerViewAdapter;
import com.selnelor.tv.ui.helper.ShowRoomMsgCard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveRoomUserListFragment extends TTBasedFragment {
    private View curView = null;
    private RecyclerView recyclerViewUserList;
    private RecyclerView recyclerViewUserSearchList;
    private EditText etSearch;
    private UserListRecyclerViewAdapter recyclerViewAdapter;
    private UserListRecyclerViewAdapter recyclerSearchViewAdapter;
    private String strlevel;
    private String selfid;
    private String roomid;
    private List<LiveRoomUserListBean.UserListBean> userList;
    private List<LiveRoomUserListBean.UserListBean> userSearchList;
    private Client clientpoint;
    private OnRoomCardClick onRoomCardClick;
    private String strJsonUserList;

    private Activity liveRoomActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                final Bundle savedInstanceState) {
        // Registering first replays any sticky events already posted, so userList and the other
        // fields can be filled before the adapter below is built. The guard matters because
        // onCreateView runs again on the cached view, and EventBus rejects a second registration
        // of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A reused view must be detached from its old parent before it is returned, or adding it
        // to the new container fails because it already has a parent.
        if (curView != null) {
            if (null != curView.getParent()) ((ViewGroup) curView.getParent()).removeView(curView);
        } else {
            userSearchList = new ArrayList<LiveRoomUserListBean.UserListBean>();
             // The layout is inflated into topContentView rather than container, so the base
             // fragment's top bar (llBack, tvTopCenter, tvTopRight) wraps this content.
             curView = inflater.inflate(R.layout.fragment_live_room_user_list, topContentView);
             recyclerViewUserList=(RecyclerView) curView.findViewById(R.id.user_list);
            etSearch=(EditText)curView.findViewById(R.id.et_userlist_search);
            recyclerViewUserSearchList=(RecyclerView)curView.findViewById(R.id.user_list_search);
                    recyclerViewUserList.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
                    recyclerViewUserSearchList.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
                    // Intent extras are read only on first inflation; a reused view keeps the
                    // values from that first read.
                    strlevel=getActivity().getIntent().getStringExtra("strlevel");
                    selfid=getActivity().getIntent().getStringExtra("selfid");
                    roomid=getActivity().getIntent().getStringExtra("roomid");
                    UserListRecyclerViewAdapter.OnItemClickListener onItemClickListener=new UserListRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The list is read at click time, so the position indexes whatever
                            // list getUserList last handed to the adapter.
                            int aimid=userList.get(position).getUserId();
                            int idRobot=userList.get(position).getIsRobot();
                            ShowRoomMsgCard showRoomMsgCard=new ShowRoomMsgCard(getActivity(),selfid,aimid,liveRoomActivity,view,clientpoint,
                                    onRoomCardClick, strlevel, roomid, idRobot, onUserListActivityClick);
                                showRoomMsgCard.showPop();
                        }
                    };
                    recyclerViewAdapter=new UserListRecyclerViewAdapter(getActivity().getBaseContext(), strlevel, onItemClickListener);
                    // userList is whatever the sticky UserList event supplied during registration;
                    // if none was posted yet it is still null here until getUserList runs.
                    recyclerViewAdapter.setUserList(userList);
                    recyclerViewUserList.setAdapter(recyclerViewAdapter);
                    recyclerViewAdapter.notifyDataSetChanged();
                    initRes();
                    // Any exception while wiring the search box is caught and ignored, so the list
                    // still shows even without search.
                    try {
                        initClickEvent();
                    }catch (Exception e){

                    }

        }
        return curView;
    }

    /**
     * Passed into each ShowRoomMsgCard so an action on the card can close this screen.
     */
    private OnUserListActivityClick onUserListActivityClick=new OnUserListActivityClick() {
        @Override
        public void onFinish() {
            getActivity().finish();
        }
    };

    private void initRes() {
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        tvTopRight.setVisibility(View.GONE);
        tvTopCenter.setText("选择用户");
    }

    private void initClickEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action filters; other editor actions skip straight to
                // the return.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    userSearchList.clear();
                    for (int i=0;i<userList.size();i++){
                        // Plain case-sensitive substring match on the trimmed query: "ab" matches
                        // "cabd" but not "AB", and an empty query matches every member.
                        if (userList.get(i).getNickname().contains(etSearch.getText().toString().trim())){
                            // Appending at the current size keeps matches in the same order as the
                            // full list.
                            userSearchList.add(userSearchList.size(),userList.get(i));
                        }
                    }
                    UserListRecyclerViewAdapter.OnItemClickListener onItemSearchClickListener=new UserListRecyclerViewAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Reads the filtered list so the clicked position maps to the search
                            // results, not to the full list.
                            int aimid=userSearchList.get(position).getUserId();
                            int idRobot=userSearchList.get(position).getIsRobot();
                            ShowRoomMsgCard showRoomMsgCard=new ShowRoomMsgCard(getActivity(),selfid,aimid,liveRoomActivity
                                    ,view,clientpoint,onRoomCardClick,strlevel,roomid,idRobot, onUserListActivityClick);
                            showRoomMsgCard.showPop();
                        }
                    };
                    recyclerViewUserSearchList.setVisibility(View.VISIBLE);
                    recyclerViewUserList.setVisibility(View.GONE);
                    // A new adapter is built for every search, but it wraps the same
                    // userSearchList instance, which was cleared and refilled above.
                    recyclerSearchViewAdapter=new UserListRecyclerViewAdapter(getActivity().getBaseContext(),strlevel,onItemSearchClickListener);
                    recyclerSearchViewAdapter.setUserList(userSearchList);
                    recyclerViewUserSearchList.setAdapter(recyclerSearchViewAdapter);
                }
                // Returning false leaves the editor action unconsumed, so the default keyboard
                // handling still runs.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // This clears every sticky event on the default bus, not only this fragment's, so a later
        // instance only sees values posted after this point.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Sticky MAIN-thread subscribers receive the latest posted value on registration and any newer
     * value on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void clientChange(ClientPoint date) {
        clientpoint=date.client;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onroomclickChange(OnroomclickPoint date) {
        onRoomCardClick=date.onRoomCardClick;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void transactivity(TransActivity date) {
        liveRoomActivity=date.activity;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getUserList(UserList userList){
        // The elements are copied into a fresh list, so the adapter's data does not share the
        // event's list object.
        this.userList=new ArrayList<>();
        for (int i=0;i<userList.userList.size();i++){
            this.userList.add(userList.userList.get(i));
        }
        // The adapter is still null when this fires during registration at the top of
        // onCreateView; in that case it picks up this.userList when it is created.
        if(recyclerViewAdapter!=null) {
            recyclerViewAdapter.setUserList(this.userList);
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }
}
