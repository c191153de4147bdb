/*
 * Holds a list of LiveRoomUserListBean.UserListBean in a public field; the constructor stores the
 * reference it receives, so later changes to that list show through the field.
 */
package com.selnelor.tv.event;

import com.selnelor.tv.bean.LiveRoomUserListBean;

import java.util.List;

public class UserList {

    public UserList(List<LiveRoomUserListBean.UserListBean> userList) {
        this.userList = userList;
    }

    public List<LiveRoomUserListBean.UserListBean> userList;

}
