/*
 * Carries one room id string that the constructor sets once, and nothing in this class can change
 * it afterwards.
 */
package com.selnelor.tv.event;

/**
 * Sticky event: the room with this roomid was followed from the live room.
 */
public class RoomFocus {

    private String roomid;

    public RoomFocus(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomid() {
        return roomid;
    }
}
