/*
 * Reuses the tip dialog's layout with a fixed title and text about earning red packets by sharing.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;

/**
 * 分享赚红包
 */
public class MyIncomeShaeDialog extends RedBagTipsDialog {

    public MyIncomeShaeDialog(Context context) {
        super(context, "分享赚红包", "分享直播间给微信好友、朋友圈或微博，好友通过分享进入直播间后，你和好友都可获得红包；\n邀请的好友越多，可拆的红包越多。");
    }
}
