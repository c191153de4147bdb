/*
 * Builds the start-live request: the message id plus the title, room password, video quality and
 * has-password flag, all passed as strings, go into JSON framed by MessageWraper.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//开始直播
public class StartLive extends DDMessage{
	private int msg;
	private String title;
	private String roomPass;
	private String videoQuality;
	private String isHadPwd;
	public StartLive(int msg,String title, String roomPass, String videoQuality,String isHadPwd){
		this.msg=msg;
		this.title=title;
		this.roomPass=roomPass;
		this.videoQuality=videoQuality;
		this.isHadPwd=isHadPwd;
	}
	@Override
	public byte[] getMessageByte() {


	
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("title", title);
		// These string fields are sent under snake_case keys rather than under their field names.
		data.put("room_pass", roomPass);
		data.put("video_quality", videoQuality);
		data.put("is_had_pwd", isHadPwd);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}
}
