/*
 * Builds a socket command with the message type, target user id and state, serialised as JSON keys
 * "Msg", "dUserID" and "state" and wrapped by MessageWraper into the bytes Client.send writes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class AuthorityOperation extends DDMessage {
    private int msg;
    private int dUserid;
    private int state;
    public AuthorityOperation(int msg,int duserid,int state){
    	this.msg = msg;
    	this.dUserid = duserid;
    	this.state = state;
    }
    @Override
    public byte[] getMessageByte() {
        HashMap map = new HashMap();
        map.put("Msg",msg);
        map.put("dUserID",dUserid);
        map.put("state",state);
        JSONObject json = new JSONObject(map);
        String command = json.toString();
        MessageWraper mw = new MessageWraper(command);
        return mw.getWrapedMessage();
    }

}
