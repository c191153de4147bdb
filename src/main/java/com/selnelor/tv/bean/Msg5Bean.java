/*
 * Gson target for socket message 5; only userId and nickname are read from it.
 */
package com.selnelor.tv.bean;

public class Msg5Bean {

    /**
     * Socket Msg 5 (user left): {"Msg":5,"userId":0,"nickname":""}
     */

    private int userId;
    private String nickname;

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }
}
