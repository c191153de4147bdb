/*
 * Two callbacks around a wheel scroll: one at its start, one at its end.
 */
package com.selnelor.tv.wheelview.wheelview;

public interface MyOnWheelScrollListener {
    void onScrollingStarted(MyWheelView wheel);

    void onScrollingFinished(MyWheelView wheel);
}
