/*
 * Plain data holder for one danmaku shown by DanmakuChannel.
 */
package com.selnelor.tv.ui.widget.DanmuBase;

import android.content.Context;

/**
 * Des: 弹幕实体类，自己根据自身需求自行添加
 */
public class DanmakuEntity {
    public String text;
    public String nickname;
    public String headurl;
    public Context ctx;
    public int vip;
    public boolean isenter;
    public int richlevel;
    public String strlevel;
    public boolean isEnterRoom;
    /**
     * isenter picks the layout branch; strlevel is the level JSON; ctx inflates the item view and
     * scopes Glide loads; isEnterRoom stays false here.
     */
    public DanmakuEntity(Context ctx,String text,String nickname,String headurl,int richlevel,int vip,String strlevel,boolean isenter){
        this.text=text;
        this.nickname=nickname;
        this.headurl=headurl;
        this.ctx=ctx;
        this.vip=vip;
        this.richlevel=richlevel;
        this.strlevel=strlevel;
        this.isenter=isenter;
    }
    public DanmakuEntity(){

    }
}
