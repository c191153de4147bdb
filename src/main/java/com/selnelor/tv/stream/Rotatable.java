package com.selnelor.tv.stream;

/**
 * In the orientation of the device is changing, a view can implement this
 * interface to get notified by the new orientation.
 */
public interface Rotatable {
    /**
     * Called with the new orientation; animation says whether to animate the change.
     */
    void setOrientation(int orientation, boolean animation);
}
