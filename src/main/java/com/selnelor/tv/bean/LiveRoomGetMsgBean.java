/*
 * Declares no fields or methods, so parsing into it reads nothing.
 */
package com.selnelor.tv.bean;

public class LiveRoomGetMsgBean {
}
