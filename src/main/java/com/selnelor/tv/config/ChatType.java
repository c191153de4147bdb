/*
 * Integer codes for chat message types, numbered 1 to 12. RoomChatAdapter switches on these
 * values, and only NORMAL_TALK gets its own row setup there.
 */
package com.selnelor.tv.config;

public class ChatType {
	
	public static final int NORMAL_TALK = 1;//普通模式,用于服务器
	
	public static final int AT_TALK = 2;//@模式
	
	public static final int LOGINREPET = 3;//登录重复，退出用
	
	public static final int SYSTEMNOTICE = 4;//系统通知1
	
	public static final int SYSTEMNOTICE2 = 5;//系统通知2
	
	public static final int OPERATEMSG = 6;//通知消息
	
	public static final int PLAYPANMSG = 7;//走马灯或者横幅
	
	public static final int VIPUSER = 8;//vip进入
	
	public static final int ADMINUSER = 9;//管理员用户
	
	public static final int SHOWBTFOCUS = 10;//显示关注
	
	public static final int SHOWSENDGIFT = 11;//显示礼物
	
	public static final int SHOWSHARE = 12;//显示分享
}
