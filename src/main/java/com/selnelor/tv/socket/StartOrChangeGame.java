/*
 * Builds a request that carries the message id together with both the previous and the new game id
 * as JSON, framed by MessageWraper into the bytes that getMessageByte returns.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class StartOrChangeGame extends DDMessage {
	private int msg;
	private int oldgameid;
	private int newgameid;
	public StartOrChangeGame (int msg,int oldgameid,int newgameid){
		this.msg=msg;
		this.oldgameid=oldgameid;
		this.newgameid=newgameid;
	}
	@Override
	public byte[] getMessageByte() {

		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("oldgameid", oldgameid);
		data.put("newgameid", newgameid);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}
}
