package com.selnelor.tv.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;

/**
 * Base of the Qiniu push screen: holds the stream profile, follows the streaming manager's states
 * and starts the push once the camera is ready and the start was asked for.
 */
public abstract class StreamingBaseActivity extends Activity implements StreamingStateChangedListener,
        StreamingSessionListener, StreamStatusCallback {
    protected StreamingProfile mProfile;
    protected boolean mIsReady;
    protected boolean mShutterButtonPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProfile = new StreamingProfile();
        initView();
    }

    protected abstract void initView();

    protected abstract boolean startStreaming();

    protected abstract boolean stopStreaming();

    /** Uplink speed in KB/s. */
    protected abstract void notifyKbs(int kbs);

    /** Starts the push now if the camera is ready, else as soon as it is. */
    protected void startStreamingInternal() {
        mShutterButtonPressed = true;
        if (mIsReady) {
            startStreaming();
        }
    }

    @Override
    public void onStateChanged(StreamingState state, Object extra) {
        switch (state) {
            case READY:
                mIsReady = true;
                if (mShutterButtonPressed) {
                    startStreaming();
                }
                break;
            case SHUTDOWN:
                notifyKbs(0);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onRestartStreamingHandled(int code) {
        return mShutterButtonPressed && startStreaming();
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus status) {
        notifyKbs(status.totalAVBitrate / 8 / 1024);
    }
}
