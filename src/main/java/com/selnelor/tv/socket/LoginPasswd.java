/*
 * Builds the room login command that Client.login sends. The map holds the user id, token, room
 * id, room password, sub-channel and device code, and always sets isfamily to false and DeviceType
 * to 1. It is serialised to JSON and wrapped by MessageWraper.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginPasswd extends DDMessage {
    private int msg;
    private int userId;
    private int roomid;
    private String  token,passwd,subid,phoneCode;

    public LoginPasswd(int msg,int uid, int rid, String token, String passwd,int isfamily,String sub_id,String phoneCode){
        this.msg = msg;
        userId = uid;
        roomid = rid;
        this.token = token;
        this.passwd = passwd;
        this.subid = sub_id;
        this.phoneCode = phoneCode;
    }
    @Override
    public byte[] getMessageByte(){

        HashMap map =  new HashMap();
        map.put("Msg",msg);
        map.put("userId",userId);
        map.put("token", token);
        map.put("RoomID", roomid);
        // Written as the constant false, not from the constructor's isfamily argument.
        map.put("isfamily",false);
        map.put("DeviceType",1);
        map.put("roompassword",passwd);
        map.put("sub_channel",subid);
        // The key names, including "RoomID", "sub_channel" and "MobileCode", are case-sensitive in
        // JSON, so they must be kept exactly as written.
        map.put("MobileCode",phoneCode);

        JSONObject json =  new JSONObject(map);
        String mesStr = json.toString();
        MessageWraper mw = new MessageWraper(mesStr);

        return mw.getWrapedMessage();
    }
}
