/*
 * Keeps a current index and redraws five rows around it, asking the adapter for index-2 through
 * index+2 and reusing the previous row views. setCurrentItem clamps the index, rebuilds and
 * notifies listeners only when the index really changes. setViewAdapter resets to 0 without
 * notifying. Touch handling turns vertical drags and taps into setCurrentItem calls.
 */
package com.selnelor.tv.wheelview.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the current item in the middle with its neighbours above and
 * below; dragging moves the current item by one per item height, tapping a neighbour selects it.
 */
public class MyWheelView extends LinearLayout {
    private static final int VISIBLE_ITEMS = 5;
    private MyWheelViewAdapter adapter;
    /**
     * Stays within 0 to count-1 once an adapter with items is set; it stays 0 for an empty
     * adapter.
     */
    private int currentItem;
    private final List<MyOnWheelChangedListener> changingListeners = new ArrayList<>();
    private float lastY;
    private float dragged;

    public MyWheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(MyWheelViewAdapter adapter) {
        this.adapter = adapter;
        // Resets without notifying listeners, so callers that depend on the cascade refresh
        // dependents themselves.
        currentItem = 0;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // Clamps the request: with 4 items, 7 becomes 3 and -2 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterates over a copy, so a listener may add listeners during the callback without a
            // ConcurrentModificationException.
            for (MyOnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(MyOnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // The first row's height serves as the item height, kept at least 1 so nothing
                // divides by zero before layout.
                int itemHeight = getChildCount() > 0 ? Math.max(1, getChildAt(0).getHeight()) : 1;
                float dy = event.getY() - lastY;
                dragged += Math.abs(dy);
                // Moves only by whole rows. With 40 px rows, a 90 px drag down gives 90/40 = 2, so
                // the index drops by 2 and lastY resets. lastY moves only on a change, so short
                // moves add up until a full row is covered.
                if (Math.abs(dy) >= itemHeight) {
                    setCurrentItem(currentItem - (int) (dy / itemHeight));
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Less than 10 px of movement counts as a tap; the row is Y divided by a fifth of
                // the height. On a 500 px wheel, a tap at y=420 is row 4, two below the middle, so
                // the index rises by 2.
                if (dragged < 10 && getChildCount() > 0) {
                    int row = (int) (event.getY() / Math.max(1, getHeight() / VISIBLE_ITEMS));
                    setCurrentItem(currentItem + row - VISIBLE_ITEMS / 2);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void rebuild() {
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        // Old views are kept in row order so the adapter can reuse each one in the same row.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            // VISIBLE_ITEMS / 2 is 2, so the middle row holds currentItem.
            int index = currentItem + row - VISIBLE_ITEMS / 2;
            View convert = row < old.size() ? old.get(row) : null;
            View item = adapter.getItem(index, convert, this);
            if (item == null) {
                item = adapter.getEmptyItem(convert, this);
            }
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(row == VISIBLE_ITEMS / 2 ? Color.BLACK : Color.GRAY);
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
