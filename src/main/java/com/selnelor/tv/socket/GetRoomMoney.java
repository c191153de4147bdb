/*
 * Builds a socket command with keys "Msg" and "type" from the constructor arguments, serialised to
 * JSON and wrapped by MessageWraper for Client.send.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRoomMoney  extends DDMessage{
	private int type;
    private int msg;
    public GetRoomMoney(int msg,int type){
    	this.msg = msg;
    	this.type = type;
    }
	@Override
	public byte[] getMessageByte() {
	HashMap map = new HashMap();
    map.put("Msg",msg);
    map.put("type",type);
    JSONObject json = new JSONObject(map);
    String command = json.toString();
    MessageWraper mw = new MessageWraper(command);
    return mw.getWrapedMessage();
	}

}
