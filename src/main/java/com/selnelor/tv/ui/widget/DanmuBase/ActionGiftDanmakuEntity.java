/*
 * Mutable data for one banner. ActionGiftDanmakuChannel reads giftid to choose the layout, and the
 * other fields fill its texts, avatars and VIP background.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;

public class ActionGiftDanmakuEntity {
	/**
	 * Context passed to Glide when loading the avatars for ordinary gifts.
	 */
	public Context ctx;
	public String suserPhoto;
	public String duserPhoto;
	public String sNickName;
	public String dNickName;
	public String giftid;
	public String giftName;
	public String gamecontent;
	public int vipLevel;


	public ActionGiftDanmakuEntity(){

	}
	public ActionGiftDanmakuEntity(Context ctx, String suserPhoto,String duserPhoto,String sNickName,String dNickName,String giftid,String giftName,String gamecontent,int vipLevel) {
		this.ctx= ctx;
		this.suserPhoto = suserPhoto;
		this.duserPhoto = duserPhoto;
		this.sNickName = sNickName;
		this.dNickName = dNickName;
		this.giftid = giftid;
		this.giftName = giftName;
		this.gamecontent = gamecontent;
		this.vipLevel = vipLevel;
	}
}
