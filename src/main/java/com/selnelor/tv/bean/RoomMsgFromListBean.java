/*
 * Holds one room entry as plain text: each field has one getter and one setter that only read or
 * write it, with no checks or conversion. Every field starts as null and keeps whatever string a
 * setter last stored, including null or an empty string, so readers must treat any field as
 * possibly absent. Count, level and score values stay strings, so a reader that parses one with
 * Integer.parseInt gets a NumberFormatException on null or on text such as "abc".
 */
package com.selnelor.tv.bean;

/**
 * No equals, hashCode or toString is declared, so two entries with the same values are still
 * distinct objects to collections and comparisons.
 */
public class RoomMsgFromListBean {

	private String location;   //用户位置
	private String gender;    //用户性别
	private String anchor_level;   //主播级别
	private String nickname;   //用户昵称
	private String avatar;   //头像
	private String chat_server;
	private String fans;
	private String gameclass;
	private String id;
	/**
	 * Follow and open states are strings, not booleans, so any check has to compare text, and a
	 * null field matches no value.
	 */
	private String isfollow;
	private String isopen;  //开播状态
	private String liveclass;
	private String onlinenum; //在线人数
	private String open_id;
	private String pullurl;  //拉流地址
	private String richlevel;   //土豪等级
	/**
	 * room_id and roomid are two independent fields; writing one leaves the other unchanged, so
	 * code that fills only one must read back that same one.
	 */
	private String room_id;
	private String room_name;
	private String roomid;
	private String score;
	private String vip_level;
	
	
	
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getRoom_id() {
		return room_id;
	}
	public void setRoom_id(String room_id) {
		this.room_id = room_id;
	}
	public String getAnchor_level() {
		return anchor_level;
	}
	public void setAnchor_level(String anchor_level) {
		this.anchor_level = anchor_level;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getChat_server() {
		return chat_server;
	}
	public void setChat_server(String chat_server) {
		this.chat_server = chat_server;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getGameclass() {
		return gameclass;
	}
	public void setGameclass(String gameclass) {
		this.gameclass = gameclass;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getIsfollow() {
		return isfollow;
	}
	public void setIsfollow(String isfollow) {
		this.isfollow = isfollow;
	}
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
	public String getLiveclass() {
		return liveclass;
	}
	public void setLiveclass(String liveclass) {
		this.liveclass = liveclass;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getOnlinenum() {
		return onlinenum;
	}
	public void setOnlinenum(String onlinenum) {
		this.onlinenum = onlinenum;
	}
	public String getOpen_id() {
		return open_id;
	}
	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}
	public String getPullurl() {
		return pullurl;
	}
	public void setPullurl(String pullurl) {
		this.pullurl = pullurl;
	}
	public String getRichlevel() {
		return richlevel;
	}
	public void setRichlevel(String richlevel) {
		this.richlevel = richlevel;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	public String getRoomid() {
		return roomid;
	}
	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getVip_level() {
		return vip_level;
	}
	public void setVip_level(String vip_level) {
		this.vip_level = vip_level;
	}
	
	
	
	
}
