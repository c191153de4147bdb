/*
 * Plain data holder for one rider banner: sender and receiver photos and nicknames, gift id and
 * name, display text, vip level and a context.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;

/**
 * Des: 弹幕实体类，自己根据自身需求自行添加
 */
public class RiderDanmakuEntity {
    public String suserPhoto;
    public String duserPhoto;
    public String sNickName;
    public String dNickName;
    public String giftName;
    public String gamecontent;
    public String giftid;
    public int vipLevel;
    public Context ctx;
    /**
     * Arguments put giftid before giftName; RiderDanmakuChannel reads only giftid, gamecontent and
     * vipLevel.
     */
    public RiderDanmakuEntity(Context ctx,String suserPhoto,String duserPhoto,String sNickName,String dNickName,String giftid,
                              String giftName,String gamecontent,int vipLevel){
        this.ctx=ctx;
        this.suserPhoto=suserPhoto;
        this.duserPhoto=duserPhoto;
        this.sNickName=sNickName;
        this.dNickName=dNickName;
        this.giftid=giftid;
        this.giftName=giftName;
        this.gamecontent=gamecontent;
        this.vipLevel=vipLevel;
    }
    public RiderDanmakuEntity(){

    }
}
