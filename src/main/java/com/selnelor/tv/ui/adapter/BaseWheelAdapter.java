/*
 * Supplies wheel items from a list. The item count is the list size, and getItemData returns the
 * element at an index, or null for an index outside 0..size-1, so subclasses can turn a missing
 * item into no text.
 */
package com.selnelor.tv.ui.adapter;

import android.content.Context;

import com.selnelor.tv.wheelview.wheelview.AbstractWheelTextAdapter;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends AbstractWheelTextAdapter {
    public static final int DEFAULT_LENGTH = -1;
    protected List<T> mList = null;

    /**
     * The list is kept as the same object, so items the caller adds or removes change
     * getItemsCount.
     */
    public BaseWheelAdapter(Context context, List<T> list, int length) {
        super(context);
        mList = list;
    }

    public BaseWheelAdapter(Context context, List<T> list) {
        this(context, list, DEFAULT_LENGTH);
    }

    @Override
    public int getItemsCount() {
        return mList.size();
    }

    public T getItemData(int index) {
        if (index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }
}
