/*
 * Registers a receiver for headset plug broadcasts and forwards the plugged state to the listener.
 * register also reports the current state at once.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches wired headset plugging and reports it to its listener.
 */
public class HeadsetMonitor {
    public interface HeadsetListener {
        void onHeadsetChanged(boolean connected);
    }

    private HeadsetListener listener;
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            HeadsetListener l = listener;
            if (l != null && Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // The state extra is 1 when a headset is plugged in, and a missing extra counts as
                // unplugged.
                l.onHeadsetChanged(intent.getIntExtra("state", 0) == 1);
            }
        }
    };

    public void setListener(HeadsetListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        // A second register is ignored until unregister runs. The listener must be set beforehand
        // to get the initial report.
        if (context == null || this.context != null) {
            return;
        }
        this.context = context;
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && listener != null) {
            // The initial state comes from AudioManager, so the listener does not have to wait for
            // a plug event.
            listener.onHeadsetChanged(am.isWiredHeadsetOn());
        }
    }

    public void unregister() {
        if (context != null) {
            // Clearing context allows a later register, with any context.
            context.unregisterReceiver(receiver);
            context = null;
        }
    }
}
