/*
 * Builds a socket command with keys "Msg" and "redType", taken from the two constructor arguments,
 * turned into JSON and wrapped by MessageWraper for Client.send.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class GetRedPack extends DDMessage{
	private int msg;
	private int redtype;
	public GetRedPack(int msg,int redtype){
		this.msg = msg;
		this.redtype = redtype;
	}
	@Override
	public byte[] getMessageByte() {
		HashMap map = new HashMap();
        map.put("Msg",msg);
        map.put("redType",redtype);
       
        JSONObject json = new JSONObject(map);
        String command = json.toString();
        MessageWraper mw = new MessageWraper(command);
        return mw.getWrapedMessage();
	}

}
