/*
 * Builds a chat message: the message id, chat type, a user id, the text and a nickname become one
 * JSON object, which MessageWraper frames into the bytes that getMessageByte returns.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//聊天消息
public class MessageChat extends DDMessage{
	private int msg;
	private int chatType;
	private int  dUserid;
	private String content;
	private String strnickname;
	public MessageChat(int msg,int chatType,int dUserid,String content,String strnickname){
		this.msg=msg;
		this.chatType=chatType;
		this.dUserid=dUserid;
		this.content=content;
		this.strnickname=strnickname;
	}
	@Override
	public byte[] getMessageByte() {
	
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("chatType", chatType);
		// The user id and nickname are sent under the keys "dUserID" and "dNickName", not under
		// their field names.
		data.put("dUserID",dUserid);
		data.put("content", content);
		data.put("dNickName", strnickname);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}

}
