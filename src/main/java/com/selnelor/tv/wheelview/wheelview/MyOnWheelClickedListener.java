/*
 * Single-method callback that receives the wheel and the position of the clicked item.
 */
package com.selnelor.tv.wheelview.wheelview;

public interface MyOnWheelClickedListener {
    /**
     * Callback method to be invoked when wheel item clicked
     *
     * @param wheel    the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(MyWheelView wheel, int itemIndex);
}
