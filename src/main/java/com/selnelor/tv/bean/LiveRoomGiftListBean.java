/*
 * Only an empty nested ResultDataBean; neither class declares any field.
 */
package com.selnelor.tv.bean;

public class LiveRoomGiftListBean {

    public static class ResultDataBean {
    }
}
