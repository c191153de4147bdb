/*
 * Callback a wheel uses to report moving from oldValue to newValue.
 */
package com.selnelor.tv.wheelview.wheelview;

public interface MyOnWheelChangedListener {
    void onChanged(MyWheelView wheel, int oldValue, int newValue);
}
