/*
 * Heartbeat command whose "Msg" value is fixed in the field rather than passed in, so every
 * instance sends the same bytes. Client's timer sends a new one every minute.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 心跳包，定时发送
 */
public class HeartRateMsg extends DDMessage {
    int Msg =  22;

    @Override
    public byte[] getMessageByte() {
        HashMap<String,Integer> map =  new HashMap<>();
        map.put("Msg",Msg);

        JSONObject json = new JSONObject(map);
        String command = json.toString();
        MessageWraper mw = new MessageWraper(command);
        return mw.getWrapedMessage();
    }
}
