/*
 * Reuses the tip dialog's layout with a fixed title and a numbered list explaining red packets.
 */
package com.selnelor.tv.ui.dialog;

import android.content.Context;

/**
 * 红包攻略
 */
public class RedBagGonglueDialog extends RedBagTipsDialog {

    public RedBagGonglueDialog(Context context) {
        super(context, "红包攻略", "1. 在直播间观看、完成任务即可获得红包；\n2. 红包倒计时结束后即可拆开，拆到的金额计入我的红包；\n3. 邀请好友、提升财富等级可获得更大的红包和坐骑；\n4. 红包满对应金额后可在我的收益中兑换。");
    }
}
