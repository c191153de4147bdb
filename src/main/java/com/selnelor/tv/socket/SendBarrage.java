/*
 * Builds a bullet-comment message: the message id, barrage type and text go into a JSON object,
 * which is serialized and framed by MessageWraper into the bytes that getMessageByte returns.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//发送弹幕
public class SendBarrage extends DDMessage {
	private int msg;
	private int barrageType;
	private String content;
	public SendBarrage(int msg,int barrageType,String content){
		this.msg=msg;
		this.barrageType=barrageType;
		this.content=content;
	}
	@Override
	public byte[] getMessageByte() {
	

	
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("barrageType",barrageType);
		data.put("content", content);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}

	
}
