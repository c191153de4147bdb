/*
 * Callbacks for the chat list's gift, follow-by-user-id and share actions.
 */
package com.selnelor.tv.Interface;

public interface ChatListActionCLick {
    void onSendgiftClick();
    void onFocusCLick(String userVid);
    void onSHareClick();
}
