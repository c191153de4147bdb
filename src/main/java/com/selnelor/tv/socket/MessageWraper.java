package com.selnelor.tv.socket;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Frames a text command for the socket by encoding it as UTF-8 and placing a leading 0x00 byte
 * before it and a trailing 0xFF byte after it.
 */
public class MessageWraper {
	private String command;
	public MessageWraper(String command){
		Log.i("dudu","发送消息");
		this.command=command;
	}
	public byte[] getWrapedMessage(){
		//利用utf-8编码规则编码；
		byte[] commandbyte=null;
		try {
			commandbyte = command.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
		System.out.println("不支持的字符");
		}
		// For example, "{}" encodes to two bytes, so the frame is four bytes long: 00 7B 7D FF.
		byte[] wrapedCommandByte=new byte[commandbyte.length+2];
		wrapedCommandByte[0]=0x00;
		wrapedCommandByte[wrapedCommandByte.length-1]=(byte)0xff;
		for(int i=0;i<commandbyte.length;i++){
			wrapedCommandByte[i+1]=commandbyte[i];
		}
		return wrapedCommandByte;
	}
}
