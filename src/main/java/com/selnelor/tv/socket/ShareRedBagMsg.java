/*
 * Outgoing socket message for sending a red envelope. It keeps the four constructor values and, on
 * request, turns them into JSON text that MessageWraper wraps into bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe：发红包传给服务器
 */
public class ShareRedBagMsg extends DDMessage {
    private int msg;
    private int dUserid;
    private int redGold;
    private int redNum;

    public ShareRedBagMsg(int msg, int i_hout_userid, int i_redGold, int i_redEnvelopenum) {

        this.msg = msg;
        dUserid = i_hout_userid;
        redGold = i_redGold;
        redNum = i_redEnvelopenum;

    }

    /**
     * Builds a fresh map on each call; note that the gold amount goes out under the key
     * i_redEnvelopevalue, and the user id goes out under i_hout_userid.
     */
    @Override
    public byte[] getMessageByte() {
        HashMap<String, Object> loginMap = new HashMap<String, Object>();

        loginMap.put("Msg", msg);
        loginMap.put("i_hout_userid", dUserid);
        loginMap.put("i_redEnvelopevalue", redGold);
        loginMap.put("i_redEnvelopenum", redNum);

        JSONObject json = new JSONObject(loginMap);
        MessageWraper wraper = new MessageWraper(json.toString());
        return wraper.getWrapedMessage();
    }
}
