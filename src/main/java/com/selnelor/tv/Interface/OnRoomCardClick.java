/*
 * Room card callbacks, each taking an int id, two also a string.
 */
package com.selnelor.tv.Interface;

/**
 *房间个人卡片回调接口
 */

public interface OnRoomCardClick {
    void OnSendGiftClick(int id,String id1);
    void OnGameoverSendClick(int id);
    void onAtClick(int id,String name);
}
