/*
 * Abstract base for quality-of-service report bodies. Static fields hold device, app and stream
 * details shared by every event, and subclasses build content and supply their type. format
 * prepends a fixed two-line header to the content. report counts the event, logs it and hands it
 * to the QosReporter singleton for delivery.
 */
package com.pridelix.StreamPusher.qos;

import android.content.Context;
import android.os.Build;

import com.pridelix.StreamPusher.StreamManager;
import com.pridelix.StreamPusher.command.CommandBody;
import com.pridelix.StreamPusher.utils.ALog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class QosEvent implements CommandBody {
    /**
     * Copied from StreamManager.appContext when this class loads; if that was still null then, it
     * stays null here.
     */
    protected static Context appContext;
    protected static SimpleDateFormat timeFormat;
    protected static volatile String appName;
    protected static String appKey;
    protected static String channelId;
    /**
     * Shared by all events; starts at 1 and is incremented once per report call.
     */
    protected static AtomicInteger eventCounter;
    protected static String osVersionTag;
    protected static String deviceModel;
    protected static String platformName;
    protected static String sdkVersionName;
    protected static volatile String streamName;
    protected static int logIndex;
    protected StringBuilder content;

    static {
        QosEvent.appContext = StreamManager.appContext;
        QosEvent.timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        QosEvent.eventCounter = new AtomicInteger(1);
        QosEvent.osVersionTag = "Android_" + Build.VERSION.RELEASE;
        QosEvent.deviceModel = Build.MODEL;
        QosEvent.platformName = "push_android";
        QosEvent.sdkVersionName = "V1.9.0.20170918";
    }

    @Override
    public String format() {
        // Header lines end with CRLF, and the content follows the second header line directly.
        return "#Type Liveqoss\r\n#Lineheader [local_time:$local_time][remove_ip:$remove_ip]\r\n" + this.content.toString();
    }

    protected abstract String getEventType();

    public abstract QosEvent duplicate();

    /**
     * The counter is incremented before submit, so it also counts events whose submission fails.
     */
    public void report() {
        QosEvent.eventCounter.getAndIncrement();
        ALog.d("QosEvent", this.content.toString());
        QosReporter.getInstance().submit(this);
    }

    /**
     * Produces android_<appKey>_<model>_<seconds>; two ids built in the same second with the same
     * key and model are equal.
     */
    protected String buildEventId() {
        final StringBuilder sb = new StringBuilder();
        sb.append("android").append("_");
        sb.append(QosEvent.appKey).append("_");
        sb.append(QosEvent.deviceModel).append("_");
        sb.append(System.currentTimeMillis() / 1000L);
        return sb.toString();
    }

    protected String getChannelId() {
        return QosEvent.channelId;
    }

    protected String getDeviceId() {
        return DeviceInfo.getId(QosEvent.appContext);
    }

    protected String getTimestamp() {
        // Recreates the formatter if the static field was cleared, because the field is not final.
        if (QosEvent.timeFormat == null) {
            QosEvent.timeFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        }
        return QosEvent.timeFormat.format(new Date());
    }
}
