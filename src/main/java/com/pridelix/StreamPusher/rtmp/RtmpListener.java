/*
 * Translates integer event codes, each with one extra integer, into ErrorReporter messages with
 * numeric codes. Push events go out through report, while dropped packets and player events use
 * send with a 5000 ms interval. DROP_PACKAGE also dispatches a SKIP control message.
 */
package com.pridelix.StreamPusher.rtmp;

import com.pridelix.StreamPusher.eventbus.ErrorReporter;
import com.pridelix.StreamPusher.qos.ControlMessage;
import com.pridelix.StreamPusher.qos.EventDispatcher;
import com.pridelix.StreamPusher.utils.ALog;

/**
 * RTMP 监听类
 */
public class RtmpListener {
    private static final String TAG = "RtmpListener";
    public static final int CONNECT_FAILED = 1;
    public static final int DROP_PACKAGE = 2;
    public static final int SEND_ERROR = 3;
    public static final int SPEED = 4;
    public static final int DELAY_TIME = 5;
    public static final int STOP_PUSH = 6;
    public static final int CONNECT_SUCCESS = 7;
    public static final int FRAME_RATE = 8;
    public static final int CONNECT_PROXY_FAILED = 10;
    public static final int PLAY_CONNECT_SUCCESS = 101;
    public static final int PLAY_CONNECT_FAILED = 102;
    public static final int PLAY_SOCKET_CLOSE = 103;
    public static final int PLAY_FRAMERATE = 104;
    public static final int PLAY_BITRATE = 105;

    /**
     * Every event is logged; codes with no case, including DELAY_TIME, PLAY_FRAMERATE and
     * PLAY_BITRATE, produce nothing else.
     */
    public static void onNativeEvent(int event, int extra) {
        ALog.i(TAG,"onNativeEvent event = "+event+", extra = "+extra );
        switch (event) {
            case CONNECT_FAILED:
                ErrorReporter.create(3303).setMessage("connect failed " + extra).report();
                break;
            case DROP_PACKAGE:
                ErrorReporter.create(4301).setMessage("network poor").setInterval(5 * 1000L).send();
                // Each drop sends a MODIFY-mode SKIP message with value "0" after the report.
                EventDispatcher.dispatch(
                        new ControlMessage(ControlMessage.Action.SKIP, "0", ControlMessage.Mode.MODIFY));
                break;
            case SEND_ERROR:
                ErrorReporter.create(3304).setMessage("send failed").report();
                break;
            case SPEED:
                // SPEED and FRAME_RATE carry the extra value as the message text.
                ErrorReporter.create(5302).setMessage(String.valueOf(extra)).report();
                break;
            case DELAY_TIME:
                break;
            case STOP_PUSH:
                ErrorReporter.create(3305).setMessage("Pushstream disconnected").report();
                break;
            case CONNECT_SUCCESS:
                ErrorReporter.create(5301).setMessage("Pushstream succeed").report();
                break;
            case FRAME_RATE:
                ErrorReporter.create(5304).setMessage(String.valueOf(extra)).report();
                break;
            case CONNECT_PROXY_FAILED:
                ErrorReporter.create(1116).setMessage("Proxy port connect failed").report();
                break;
            case PLAY_CONNECT_SUCCESS:
                ErrorReporter.create(7002).setMessage("Player connect successed " + extra).setInterval(5 * 1000L).send();
                break;
            case PLAY_CONNECT_FAILED:
                ErrorReporter.create(7003).setMessage("Player connect failed " + extra).setInterval(5 * 1000L).send();
                break;
            case PLAY_SOCKET_CLOSE:
                ErrorReporter.create(7004).setMessage("Player disconnected " + extra).setInterval(5 * 1000L).send();
             break;
            default:
                break;
        }
    }


}
