/*
 * Builds a socket command that carries only the caller's "Msg" value, serialised as a one-key JSON
 * object and wrapped by MessageWraper.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class GetNewPullUrl extends DDMessage{
	private int msg;
	public GetNewPullUrl(int msg){
		this.msg = msg;
	}
	@Override
	public byte[] getMessageByte() {
		HashMap map = new HashMap();
        map.put("Msg",msg);
       
        JSONObject json = new JSONObject(map);
        String command = json.toString();
        MessageWraper mw = new MessageWraper(command);
        return mw.getWrapedMessage();
	}

}
