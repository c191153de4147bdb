/*
 * Builds a gift message: the message id, a user id, the gift id and the count go into JSON, which
 * MessageWraper frames into bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

//送礼物
public class SendGiftMsg extends DDMessage{
	private int msg;
	private int  dUserid;
	private int giftCount;
	private int giftId;
	/**
	 * The constructor takes giftId before giftCount, so swapping those two int arguments would
	 * send the wrong gift or count without any error.
	 */
	public SendGiftMsg(int msg,int dUserid,int giftId,int giftCount){
		this.msg=msg;
		this.dUserid=dUserid;
		this.giftCount=giftCount;
		this.giftId=giftId;
	}
	@Override
	public byte[] getMessageByte() {
	
	
		HashMap<String,Object> data=new HashMap<String,Object>();
		data.put("Msg",msg);
		data.put("dUserID",dUserid);
		data.put("giftCount", giftCount);
		data.put("giftId",giftId );
		MessageWraper wrape=new MessageWraper(new JSONObject(data).toString());
		
		return wrape.getWrapedMessage();
	}
}
