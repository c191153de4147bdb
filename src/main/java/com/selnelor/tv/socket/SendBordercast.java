/*
 * Builds a broadcast message that holds only the message id and the content text as JSON, framed
 * by MessageWraper into the returned bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//发送广播
public class SendBordercast extends DDMessage{
	private int msg;
	private String content;
	public SendBordercast(int msg,String content){
		this.msg=msg;
		this.content=content;
	}
	@Override
	public byte[] getMessageByte() {

	
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("content", content);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}
}
