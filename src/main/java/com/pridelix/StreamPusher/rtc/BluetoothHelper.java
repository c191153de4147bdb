/*
 * Keeps the set of Bluetooth devices whose link is up by listening for the system's ACL connect
 * and disconnect broadcasts, and tells one listener about each change. The receiver updates the
 * shared set under the set's own lock. It then hands the listener the changed device plus a
 * read-only copy of the set, so the listener never sees later changes. The single instance
 * registers the receiver when it is first built. release unregisters it and clears the instance,
 * so a getInstance after release builds and registers a fresh one.
 */
package com.pridelix.StreamPusher.rtc;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks connected Bluetooth devices (e.g. a headset) and reports each change.
 */
public class BluetoothHelper {
    public interface BluetoothListener {
        void onDevicesChanged(BluetoothDeviceInfo changed, Set<BluetoothDeviceInfo> devices);
    }

    public static class BluetoothDeviceInfo {
        public final String address;
        public final String name;
        public final boolean connected;

        BluetoothDeviceInfo(String address, String name, boolean connected) {
            this.address = address;
            this.name = name;
            this.connected = connected;
        }

        @Override
        public boolean equals(Object o) {
            // Identity is the address alone, so a disconnect record removes the earlier connect
            // record for the same device even though its name and connected flag differ.
            return o instanceof BluetoothDeviceInfo && ((BluetoothDeviceInfo) o).address.equals(address);
        }

        @Override
        public int hashCode() {
            return address.hashCode();
        }
    }

    private static BluetoothHelper instance = null;
    private final Context context;
    private final Set<BluetoothDeviceInfo> devices = new HashSet<BluetoothDeviceInfo>();
    private BluetoothListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            boolean connected = BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction());
            BluetoothDeviceInfo info = new BluetoothDeviceInfo(device.getAddress(), device.getName(), connected);
            Set<BluetoothDeviceInfo> snapshot;
            synchronized (devices) {
                // Removing first and re-adding on connect replaces any older entry for the
                // address; a disconnect leaves it out.
                devices.remove(info);
                if (connected) {
                    devices.add(info);
                }
                snapshot = Collections.unmodifiableSet(new HashSet<BluetoothDeviceInfo>(devices));
            }
            // Read once into a local so a concurrent setListener or release cannot clear it
            // between the null check and the call.
            BluetoothListener l = listener;
            if (l != null) {
                l.onDevicesChanged(info, snapshot);
            }
        }
    };

    private BluetoothHelper(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        this.context.registerReceiver(receiver, filter);
    }

    public static synchronized BluetoothHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothHelper(context);
        }
        return instance;
    }

    public void setListener(BluetoothListener listener) {
        this.listener = listener;
    }

    public void release() {
        synchronized (BluetoothHelper.class) {
            context.unregisterReceiver(receiver);
            listener = null;
            instance = null;
        }
    }
}
