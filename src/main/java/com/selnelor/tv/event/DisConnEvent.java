package com.selnelor.tv.event;

/**
 * description：聊天室连接状况事件
 */
public class DisConnEvent {
}
