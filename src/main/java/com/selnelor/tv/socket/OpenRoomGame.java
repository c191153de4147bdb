/*
 * Builds the request to enter a game from the room page: the message id and game id become a JSON
 * object, which MessageWraper frames into bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//房间页面进入游戏
public class OpenRoomGame extends DDMessage{
	private int msg;
	private int gameid;
	public OpenRoomGame(int msg,int gameid){
		this.msg=msg;
		this.gameid=gameid;
	}
	@Override
	public byte[] getMessageByte() {

		
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("gameid", gameid);
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}

}
