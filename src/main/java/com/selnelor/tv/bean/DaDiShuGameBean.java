/*
 * Write-only parameter holder: callers fill the room, user and connection values through setters,
 * and the object is then turned into JSON. Every field name, with its mixed case such as
 * ChatRoomID and Sub_channel, becomes a key the game page receives. Port is a string, so it
 * serialises quoted. A default Gson instance leaves out fields never set, since they stay null.
 */
package com.selnelor.tv.bean;

public class DaDiShuGameBean {

    /**
     * Serialized with Gson and handed to the game page (n2j_StartGame).
     */

    private String GameId;
    private String ChatRoomID;
    private String Ip;
    private String Port;
    private String DeviceType;
    private String Sub_channel;
    private String MobileCode;
    private String GameRoomID;
    private String UserId;
    private String Token;

    public void setGameId(String GameId) {
        this.GameId = GameId;
    }

    public void setChatRoomID(String ChatRoomID) {
        this.ChatRoomID = ChatRoomID;
    }

    public void setIp(String Ip) {
        this.Ip = Ip;
    }

    public void setPort(String Port) {
        this.Port = Port;
    }

    public void setDeviceType(String DeviceType) {
        this.DeviceType = DeviceType;
    }

    public void setSub_channel(String Sub_channel) {
        this.Sub_channel = Sub_channel;
    }

    public void setMobileCode(String MobileCode) {
        this.MobileCode = MobileCode;
    }

    public void setGameRoomID(String GameRoomID) {
        this.GameRoomID = GameRoomID;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }
}
