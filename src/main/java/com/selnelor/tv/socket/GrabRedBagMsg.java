/*
 * Outgoing socket message for grabbing a red envelope. It keeps the four constructor values and,
 * on request, turns them into JSON text that MessageWraper wraps into bytes.
 */
package com.selnelor.tv.socket;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Describe：抢红包  传给服务器
 */
public class GrabRedBagMsg extends DDMessage {

    private int msg;
    private int dUserid;
    private String redid;
    private int redNum;

    public GrabRedBagMsg(int msg, int i_hin_userid, String s_redEnvelopeid, int i_redEnvelopenum) {

        this.msg = msg;
        dUserid = i_hin_userid;
        redid = s_redEnvelopeid;
        redNum = i_redEnvelopenum;

    }

    /**
     * Builds a fresh map on each call under the keys Msg, i_hin_userid, s_redEnvelopeid and
     * i_redEnvelopenum, so the JSON field names come from these literals and not from the Java
     * field names.
     */
    @Override
    public byte[] getMessageByte() {
        HashMap<String, Object> loginMap = new HashMap<String, Object>();
        loginMap.put("Msg", msg);
        loginMap.put("i_hin_userid", dUserid);
        loginMap.put("s_redEnvelopeid", redid);
        loginMap.put("i_redEnvelopenum", redNum);

        JSONObject json = new JSONObject(loginMap);
        MessageWraper wraper = new MessageWraper(json.toString());
        return wraper.getWrapedMessage();
    }
}
